/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.midadex.lang.rpg.model;

public class RpgModel {

}
