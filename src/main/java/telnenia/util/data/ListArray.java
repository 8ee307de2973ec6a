package telnenia.util.data;

import java.util.ArrayList;

/**
A resizable list of elements.
*/
public final class ListArray<E> extends ArrayList<E> {

    private static final long serialVersionUID = 1L;

} // CLASS
