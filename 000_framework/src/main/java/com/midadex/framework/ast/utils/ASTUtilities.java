package com.midadex.framework.ast.utils;

public class ASTUtilities {
}
