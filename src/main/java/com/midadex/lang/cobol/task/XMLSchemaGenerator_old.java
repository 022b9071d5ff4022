/*
 * Offers a constructor taking a vertex and a generate method; both bodies are empty.
 */
package com.midadex.lang.cobol.task;

import com.midadex.framework.vertex.Vertex;

import java.io.PrintWriter;

public class XMLSchemaGenerator_old
{

    public XMLSchemaGenerator_old(Vertex fields)
    {
    }

    public void generate(PrintWriter out)
    {
    }

}
