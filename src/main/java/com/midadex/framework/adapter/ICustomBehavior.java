package com.midadex.framework.adapter;

/**
 * Behaviour that a step sets on its environment and that the runner hands on to the following
 * steps of the same group.
 */
public interface ICustomBehavior {
}
