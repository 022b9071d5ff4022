package com.midadex.framework.vertex.support;

public class Hackgate
{
}
