package com.zalvidor.widget.adapter;

/**
 * Reports whether an adapter has header/footer view types or ignored view types.
 */
public interface WrapperAdapter {

	boolean hasHeaderOrFooterItemViewType();
	boolean hasIgnoreItemViewType();
}
