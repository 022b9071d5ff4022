package com.midadex.framework.vertex.util;

public class SqlUtils
{
}
