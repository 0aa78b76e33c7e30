// Replacement for com.norlafen.compression.CompressionInterface (the codec library's callback;
// the library is not in this project and no registry serves it).
package com.norlafen.compression;

public interface CompressionInterface {
    /** The result of a licence activation: 20000 activated; any other code refused. */
    void initCallback(int code);

    /** The result of a compression: 20000 done; any other code failed. */
    void zipCallback(int code);
}
