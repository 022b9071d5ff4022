/*
 * Holds one program name with its read and write file connections, with the fields marked for
 * serialization. Either connection may be null, and hasRead and hasWrite report this.
 */
package com.midadex.common.file;

import com.google.gson.annotations.Expose;

/**
 * A program with the file it reads and the file it writes.
 */
public class FileAccess {
	@Expose
	private String program;
	@Expose
	private FileConnect read;
	@Expose
	private FileConnect write;

	public String getProgram() {
		return program;
	}

	public void setProgram(String program) {
		this.program = program;
	}

	/**
	 * Does the same as setProgram, under a second name.
	 */
	public void setProgramName(String program) {
		setProgram(program);
	}

	public FileConnect getRead() {
		return read;
	}

	public void setRead(FileConnect read) {
		this.read = read;
	}

	public boolean hasRead() {
		return read != null;
	}

	public FileConnect getWrite() {
		return write;
	}

	public void setWrite(FileConnect write) {
		this.write = write;
	}

	public boolean hasWrite() {
		return write != null;
	}
}
