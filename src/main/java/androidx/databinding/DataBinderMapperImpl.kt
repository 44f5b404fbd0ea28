package androidx.databinding

/**
 * DataBindingUtil creates this by name; it hands every layout to the app's own mapper.
 */
class DataBinderMapperImpl : MergedDataBinderMapper() {
    init {
        addMapper(video.player.DataBinderMapperImpl())
    }
}
