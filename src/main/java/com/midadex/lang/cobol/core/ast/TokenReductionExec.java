/*
 * Registers the reduction patterns for embedded EXEC statements: exec sql, exec dli and a list of
 * exec cics commands of three or four tokens, each mapped to a hyphen-joined target name. All
 * registration happens in the constructor, so the patterns are in place before replaceTokens or
 * renameParentByTokenSequence is called.
 */
package com.midadex.lang.cobol.core.ast;

import com.midadex.framework.ast.ASTList;

public class TokenReductionExec extends TokenReduction
{
	public TokenReductionExec(ASTList list)
	{
		super(list);

		// exec sql is reduced after two tokens because the sql entry has no keys below it, while
		// exec cics needs at least a third token.
		addPattern("exec-sql","exec","sql"); 
		addPattern("exec-dli","exec","dli"); 
		
		// For example, exec cics send map follows exec, cics, send, map; since send has keys below
		// it, the exec element is renamed exec-cics-send-map and the three following tokens are
		// detached.
		addPattern("exec-cics-query","exec","cics","query");
		addPattern("exec-cics-abend","exec","cics","abend");
		addPattern("exec-cics-define-counter","exec","cics","define","counter");
		addPattern("exec-cics-address","exec","cics","address");
		addPattern("exec-cics-asktime","exec","cics","asktime");
		addPattern("exec-cics-assign","exec","cics","assign");
		addPattern("exec-cics-delay","exec","cics","delay");
		addPattern("exec-cics-delete","exec","cics","delete");
		addPattern("exec-cics-deleteq","exec","cics","deleteq");
		addPattern("exec-cics-deleteq-ts","exec","cics","deleteq","ts");
		addPattern("exec-cics-deq","exec","cics","deq");
		addPattern("exec-cics-document","exec","cics","document");
		// Four-token patterns sharing a third token leave the last one's name on that entry, so
		// dump itself ends as exec-cics-dump-transaction.
		addPattern("exec-cics-dump-dumpcode","exec","cics","dump","dumpcode");
		addPattern("exec-cics-dump-transaction","exec","cics","dump","transaction");
		addPattern("exec-cics-endbr","exec","cics","endbr");
		addPattern("exec-cics-enq","exec","cics","enq");
		addPattern("exec-cics-extract","exec","cics","extract");
		addPattern("exec-cics-formattime","exec","cics","formattime");
		addPattern("exec-cics-freemain","exec","cics","freemain");
		addPattern("exec-cics-get","exec","cics","get");
		addPattern("exec-cics-getmain","exec","cics","getmain");
		addPattern("exec-cics-handle-abend","exec","cics","handle","abend");
		addPattern("exec-cics-handle-aid","exec","cics","handle","aid");
		addPattern("exec-cics-handle-condition","exec","cics","handle","condition");
		// ignore condition reduces to the same name as handle condition.
		addPattern("exec-cics-handle-condition","exec","cics","ignore","condition");
		addPattern("exec-cics-inquire","exec","cics","inquire"); // lots of sub transitions
		addPattern("exec-cics-invoke","exec","cics","invoke");
		addPattern("exec-cics-link","exec","cics","link");
		addPattern("exec-cics-xctl","exec","cics","xctl");
		addPattern("exec-cics-load","exec","cics","load");
		addPattern("exec-cics-pop","exec","cics","pop");
		addPattern("exec-cics-push","exec","cics","push");
		addPattern("exec-cics-open","exec","cics","put");
		addPattern("exec-cics-read","exec","cics","read");
		addPattern("exec-cics-readnext","exec","cics","readnext");
		addPattern("exec-cics-readprev","exec","cics","readprev");
		addPattern("exec-cics-readq","exec","cics","readq");
		addPattern("exec-cics-readq-ts","exec","cics","readq","ts");
		addPattern("exec-cics-receive","exec","cics","receive");

		addPattern("exec-cics-resetbr","exec","cics","resetbr");
		addPattern("exec-cics-retrieve","exec","cics","retrieve");
		addPattern("exec-cics-return","exec","cics","return");
		addPattern("exec-cics-rewrite","exec","cics","rewrite");
		addPattern("exec-cics-send-control","exec","cics","send","control");
		addPattern("exec-cics-send-from","exec","cics","send","from");
		addPattern("exec-cics-send-map","exec","cics","send","map");
		addPattern("exec-cics-send-mapset","exec","cics","send","mapset");
		addPattern("exec-cics-send-text","exec","cics","send","text");
		addPattern("exec-cics-signoff","exec","cics","signoff");
		addPattern("exec-cics-start","exec","cics","start");
		addPattern("exec-cics-startbr","exec","cics","startbr");
		addPattern("exec-cics-sql","exec","cics","sql");
		addPattern("exec-cics-syncpoint","exec","cics","syncpoint");
		addPattern("exec-cics-unlock","exec","cics","unlock");
		addPattern("exec-cics-web-close","exec","cics","web","close");
		addPattern("exec-cics-web-endbrowse","exec","cics","web","endbrowse");
		addPattern("exec-cics-web-extract","exec","cics","web","extract");
		addPattern("exec-cics-web-startbrowse","exec","cics","web","startbrowse");			
		addPattern("exec-cics-web-open","exec","cics","web","open");			
		addPattern("exec-cics-web-read","exec","cics","web","read");
		addPattern("exec-cics-web-readnext","exec","cics","web","readnext");
		addPattern("exec-cics-web-receive","exec","cics","web","receive");
		addPattern("exec-cics-web-send","exec","cics","web","send");
		addPattern("exec-cics-web-write","exec","cics","web","write");			
		// Two spellings reach exec-cics-write-file: the separate tokens write and file, or a
		// single write-file token. The write pattern below is registered afterwards, so the write
		// entry's own name becomes exec-cics-write.
		addPattern("exec-cics-write-file","exec","cics","write","file");
		addPattern("exec-cics-write-file","exec","cics","write-file");
		addPattern("exec-cics-write","exec","cics","write");
		addPattern("exec-cics-writeq","exec","cics","writeq");
		addPattern("exec-cics-writeq-td","exec","cics","writeq","td");
		addPattern("exec-cics-writeq-ts","exec","cics","writeq","ts");
	}
	
}
