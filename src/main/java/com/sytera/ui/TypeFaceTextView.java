package com.sytera.ui;

import android.content.Context;
import android.widget.TextView;

/**
 * TextView built from code. Callers set the typeface, size and colour themselves.
 */
public class TypeFaceTextView extends TextView {

	public TypeFaceTextView(Context context) {
		// Only the Context constructor exists, so this view cannot be inflated from a layout XML
		// file.
		super(context);
	}
}
