package com.midadex.framework.vertex.walker;

public class WalkerContent
{
}
