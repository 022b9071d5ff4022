package com.midadex.framework.utilities;

public class VertexHelper
{
}
