package com.midadex.framework.adapter;

/**
 * The item that a workflow hands from one step to the next; its temporary graphs are removed
 * when the group ends.
 */
public interface IWorkflowStreamWrapper {
}
