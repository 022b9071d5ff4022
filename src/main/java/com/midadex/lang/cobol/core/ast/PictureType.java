/*
 * Three-way type tag; UNKNOWN stands for neither TEXT nor NUMBER.
 */
package com.midadex.lang.cobol.core.ast;

public enum PictureType {
	
	UNKNOWN, 
	TEXT, 
	NUMBER;
	
}
