package com.midadex.framework.topology;

import java.util.Set;

/**
 * The element names of a language's logic tree that decide whether control falls through: the
 * branches (blocks whose end decides it) and the terminators (which never fall through).
 */
public interface FallThroughTest {

	Set<String> getBranches();

	Set<String> getTerminators();
}
