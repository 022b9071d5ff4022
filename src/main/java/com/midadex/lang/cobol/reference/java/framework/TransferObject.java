package com.midadex.lang.cobol.reference.java.framework;

/**
 * Marker interface for transfer objects.
 * 
 */

public interface TransferObject{
		

}
