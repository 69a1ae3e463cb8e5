/*
 * Subclasses the AndroidX FileProvider without adding or overriding any behaviour.
 */
package com.taldezo.hijriah;

import androidx.core.content.FileProvider;

public class ShareFileProvider extends FileProvider {

}
