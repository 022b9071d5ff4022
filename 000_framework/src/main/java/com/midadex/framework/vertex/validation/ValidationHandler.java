package com.midadex.framework.vertex.validation;

public interface ValidationHandler
{
}
