/*
 * Maps the fields inherited from Smf42Base onto the TYPE_42 entity table.
 */
package com.midadex.lang.smf;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name="TYPE_42")
public class Smf42 extends Smf42Base {
	
	public Smf42(){}

}
