package com.midadex.framework.utilities.ast;

public class AssemblerUtilities {
}
