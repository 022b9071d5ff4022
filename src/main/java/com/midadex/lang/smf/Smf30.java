/*
 * JPA entity mapped to table TYPE_30; its empty body adds nothing to Smf30Base.
 */
package com.midadex.lang.smf;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TYPE_30")
public class Smf30 extends Smf30Base {
}
