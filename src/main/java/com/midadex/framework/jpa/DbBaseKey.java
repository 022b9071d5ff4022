/*
 * Package-private abstract DbBase subtype that adds no members.
 */
package com.midadex.framework.jpa;

abstract class DbBaseKey extends DbBase {

}
