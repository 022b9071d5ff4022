/*
 * Binds every Smf42Base column and accessor, unchanged, to the TYPE_42_DSN table.
 */
package com.midadex.lang.smf;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TYPE_42_DSN")
public class Smf42Dsn extends Smf42Base {
	
	
	
}
