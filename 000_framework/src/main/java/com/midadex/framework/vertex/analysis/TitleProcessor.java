package com.midadex.framework.vertex.analysis;

public interface TitleProcessor<T>
{
}
