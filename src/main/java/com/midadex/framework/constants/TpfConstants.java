package com.midadex.framework.constants;

/**
 * Constants of the TPF and assembler parts; they share the core names.
 */
public interface TpfConstants extends CoreConstants {
}
