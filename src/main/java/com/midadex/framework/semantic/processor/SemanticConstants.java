package com.midadex.framework.semantic.processor;

/**
 * Semantic token manager processing flags.  These values should be replicated in the semantic processor
 * for whatever development environment uses the framework.  It's important that this be developed
 * to match the structure of the token definition and the dictionaries we utilize for each language.
 */
public interface SemanticConstants {
    
    /**
     * MULTI_LINE and SINGLE_LINE are 0 and 1, values rather than bits; the rest are powers of two
     * meant to be added, e.g. 36 is 32 plus 4.
     */
    int MULTI_LINE = 0;                  // The match can be multi-line including a line separator anywhere
    int SINGLE_LINE = 1;                 // The match cannot include a line separator
    int OPERATION = 2;                   // The match token as the start of a operational expression
    int INSTRUCTION_MARKER = 4;          // The match token as the start of a statement
    int KEYWORD_ONLY_FLAG = 8;           // The match token is a keyword only
    int EXECUTABLE_MARKER = 16;          // The match token as the start of an executable block
    int BRANCHABLE_MARKER = 32;          // The match token as a branch target
    int RETURNABLE_MARKER = 64;          // The match token as the end of an executable block
    int TRANSFER_POINT_MARKER = 128;     // The match token as a potential transfer location (i.e. jump/goto/call)
    int RETURN_POINT_MARKER = 256;       // The match token as the return point after some transfer
    int EXIT_POINT_MARKER = 512;         // The match token as exit or permanent stop location.
    int CONDITIONAL = 1024;              // The match token has conditional expression as part of it
    int CASE_INSENSITIVE = 2048;         // The match token is case insensitive
    int TOKEN_GROUP = 4096;              // The match token functions as a grouping of associated statements
    /**
     * The value 8192 passed in the tokenizer's token table.
     */
    int NON_KEYWORD = 8192;              // This setting indicates the symbol should be turned into token.
    int HINT_MARKER = 16384;             // The hint is not being used for classification except for maybe hints
                                         // or for further classification once the token has been commoditized at
                                         // level 1.
    
}
