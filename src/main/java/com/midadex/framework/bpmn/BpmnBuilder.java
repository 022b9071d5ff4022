package com.midadex.framework.bpmn;

/**
 * The result of building a BPMN view: the process and its reduced copy stand in the graphs that
 * the tracker fills; this marks that the build has run.
 */
public class BpmnBuilder {
}
