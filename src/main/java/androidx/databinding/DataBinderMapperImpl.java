/*
 * Registers the app's own mapper in the merged mapper, so every binding lookup reaches it.
 */
package androidx.databinding;

/**
 * Written by the project in place of the mapper the data-binding compiler generates for an app:
 * DataBindingUtil loads this class and asks it for every binding, so it hands on to the app's own
 * com.lorbebex.android.DataBinderMapperImpl.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.lorbebex.android.DataBinderMapperImpl());
    }
}
