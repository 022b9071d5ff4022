package com.midadex.framework.ast;

public class ClassProperties {
}
