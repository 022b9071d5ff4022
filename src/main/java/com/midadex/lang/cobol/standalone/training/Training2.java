/*
 * Declares a main entry point whose body performs no actions.
 */
package com.midadex.lang.cobol.standalone.training;

public class Training2 {

    public static void main(String[] args) throws Exception {
    }
}
