package com.midadex.lang.easytrieve;

import com.midadex.lang.easytrieve.task.EasyTrieveSemanticProcessor;

import java.io.InputStream;
import java.io.PrintWriter;

/**
 * The Easytrieve tokenizer of the standalone tasks: the task tokenizer's keywords plus those the
 * structure step reads.
 */
public class EasytrieveSemanticProcessor extends EasyTrieveSemanticProcessor implements EasytrieveConstants
{
	public EasytrieveSemanticProcessor(InputStream inputStream, PrintWriter out, String prefix) throws Exception
	{
		super(inputStream, out, prefix);
	}

	@Override
	protected void defineKeywords()
	{
		// The inherited keywords are defined first, and the structure keywords are then added on
		// top of them.
		super.defineKeywords();
		for (String keyword : STRUCTURE_KEYWORDS)
		{
			addKeyword(keyword);
		}
	}
}
