/*
 * Declares a standalone entry point whose body performs no actions.
 */
package com.midadex.lang.cobol.standalone.training;

public class Test {

    public static void main(String[] args) {
    }

}
