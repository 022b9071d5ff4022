/*
 * Persists the inherited job timing columns as entity table TYPE_30_TIMINGS.
 */
package com.midadex.lang.smf;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name="TYPE_30_TIMINGS")
public class Smf30Timings extends Smf30Base {

	
	public Smf30Timings(){
		super();
	}

	
}
