package com.midadex.framework.vertex.analysis;

public class PossibleStateValue
{
}
