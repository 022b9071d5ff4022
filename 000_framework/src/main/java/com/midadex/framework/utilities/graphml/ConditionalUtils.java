package com.midadex.framework.utilities.graphml;

public class ConditionalUtils
{
}
