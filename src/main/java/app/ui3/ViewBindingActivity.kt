/*
 * Base activity that wraps its base context with ActivityUtils.wrap and
 * BlazeSDK.forceLayoutDirection. In onCreate it builds the binding from the constructor-supplied
 * inflater and makes its root the content view.
 */
package app.ui3

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import app.view.ActivityUtils
import com.ixsafen.blazesdk.shared.BlazeSDK

abstract class ViewBindingActivity(
    private val bindingInflater: (LayoutInflater) -> ViewBinding
) :
    AppCompatActivity() {
    lateinit var binding: ViewBinding

    /**
     * Final so that subclasses cannot skip the layout-direction wrapping.
     */
    final override fun attachBaseContext(
        base: Context
    ) {
        super
            .attachBaseContext(
                ActivityUtils
                    .wrap(
                        base,
                        BlazeSDK.forceLayoutDirection
                    )
            )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // If this block throws, the error goes to globalThrowableCatcher and binding may stay
        // uninitialized, so a later access throws UninitializedPropertyAccessException.
        runCatching {
            super.onCreate(savedInstanceState)

            this.binding = this.bindingInflater(
                layoutInflater
            )
            setContentView(binding.root)

        }.onFailure { BlazeSDK.globalThrowableCatcher(it, null) }
    }
}
