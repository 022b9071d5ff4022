/*
 * Keeps the output writer, byte array, offset, repeat count, size and helpers that a concrete
 * handler shares, leaving process to subclasses. init and reset bracket work on the shared
 * SmfEbcdicExtraction: init sets its local offset to this handler's offset and throws
 * TaskException if an offset is still set, so each init must be followed by reset before another
 * handler calls init.
 */
package com.midadex.lang.smf;

import com.midadex.framework.batch.LocalLogger;
import com.midadex.framework.smf.SmfEbcdicExtraction;
import com.midadex.framework.utilities.array.ILargeByteArray;
import com.midadex.framework.vertex.exception.TaskException;

import java.io.PrintWriter;

public abstract class SmfHandlerBase implements SmfHandler{

	
	protected final PrintWriter out;
	protected final ILargeByteArray fc;
	private final int offset;
	private final int repeatCount;
	private final int size;
	protected final SubTypeHandler mapOffsetHandler;
	protected final SmfEbcdicExtraction ebcdicExtraction;
	protected final LocalLogger logger;
	
	protected static final boolean HIDE_DETAIL_TYPE_7n = false;
	protected static final boolean HIDE_DETAIL_TYPE_30 = false;
	protected static final boolean HIDE_DETAIL_TYPE_42 = false;
	

	public SmfHandlerBase(PrintWriter out, ILargeByteArray fc, int offset, int repeatCount, int size, SubTypeHandler mapOffsetHandler, SmfEbcdicExtraction ebcdicExtraction, LocalLogger logger){
		this.logger = logger;
		this.out = out;
		this.fc = fc;
		this.offset = offset;
		this.repeatCount = repeatCount;
		this.size = size;
		this.mapOffsetHandler = mapOffsetHandler;
		this.ebcdicExtraction = ebcdicExtraction;
	} 
	
	public SubTypeHandler getMapOffsetHandler() {
		return mapOffsetHandler;
	}
	
	@Override
	public int getRepeatCount() {
		return repeatCount;
	}	
	
	@Override
	public int getSize() {
		return size;
	}
	
	public int getOffset() {
		return offset;
	}
	
	/**
	 * Takes its own offset argument, separate from the one stored at construction and used by
	 * init.
	 */
	public abstract SubSectionReturn process(int offset);

	public void init() {
		if(ebcdicExtraction.isLocalOffsetSet()){
			throw new TaskException("Offset was NOT reset!");
		}
		ebcdicExtraction.setLocalOffset(offset);
	}

	public void reset() {
		ebcdicExtraction.clearLocalOffset();
	}
}
