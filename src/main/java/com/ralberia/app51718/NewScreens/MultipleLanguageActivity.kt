/*
 * Shows a fixed list of languages in a vertical RecyclerView and closes itself once a row is
 * picked or the back control is used. onCreate must run initview before setUiColor, because
 * setUiColor tints views that initview looks up and then dereferences with !!. The activity passes
 * itself to LanguageAdapter as the SelectLanguage callback, so a selection comes back through
 * languageClick, which records the tag and finishes. Header and status bar colors come from the
 * theme of the store selected in SharedPreference; without a base style, the layout's own colors
 * stay.
 */
package com.ralberia.app51718.NewScreens

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralberia.app51718.ModelClasses.StoreModel.BaseStyle
import com.ralberia.app51718.ModelClasses.StoreModel.StoreData
import com.ralberia.app51718.ModelClasses.StoreModel.Theme
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Helper
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.constants.Constants
import java.util.ArrayList

class MultipleLanguageActivity : AppCompatActivity(), SelectLanguage {
    internal lateinit var couponItemsRecyclerView: RecyclerView
    /**
     * Typed with a star projection so it can hold the LanguageAdapter built in initview; it is
     * lateinit, so reading it before initview runs throws UninitializedPropertyAccessException.
     */
    internal lateinit var adapterCouponItems: RecyclerView.Adapter<*>

    var ll_back: LinearLayout? = null
    var iv_cart: ImageView? = null
    var text_toolbar: TextView? = null
    var card_toolbar: CardView? = null
    var mainLin: LinearLayout? = null
    var iv_back: ImageView? = null
    /**
     * Set only in languageClick; it starts empty and stays empty if the screen is left through
     * back instead of a selection.
     */
    internal var language_code = ""

    private var languageList: ArrayList<LanguageModel>? = null
    private var baseStyle: BaseStyle? = null

    /**
     * Refers to this same activity once onCreate has run; it is the callback handed to
     * LanguageAdapter.
     */
    var languageClick: SelectLanguage? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_multiple_language)
        overridePendingTransition(R.anim.enter, R.anim.exit)
        // Assigned before initview, which passes it to the adapter with !!, so this order keeps
        // that call from throwing.
        languageClick = this

        // Logs the stored language tag under Constants.languageCode; nothing in this activity
        // applies it to the UI.
        Log.e("LanguageCodeFromSharedPref",SharedPreference.getInstance().getString(Constants.languageCode))

        initview()
        setUiColor()
    }

    private fun initview() {

        card_toolbar = findViewById(R.id.card_toolbar)
        iv_back = findViewById(R.id.iv_back)
        ll_back = findViewById(R.id.ll_back)
        mainLin = findViewById(R.id.mainLin)
        iv_cart = findViewById(R.id.iv_cart)
        text_toolbar = findViewById(R.id.text_toolbar)

        text_toolbar!!.text=getString(R.string.language_title)
        // GONE rather than INVISIBLE, so the cart icon also gives up its space in the toolbar.
        iv_cart!!.visibility=View.GONE

        iv_back!!.setOnClickListener { finish() }
        // Finishes on the first ACTION_DOWN rather than on a full tap, so touching ll_back closes
        // the screen even if the finger then slides away.
        ll_back!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event?.action == MotionEvent.ACTION_DOWN) {
                    finish()
                }

                // Passes the event on to the view's own touch handling; if v is null, the listener
                // reports the event as consumed.
                return v?.onTouchEvent(event) ?: true
            }
        })

        couponItemsRecyclerView = findViewById(R.id.recycler)

        // Each entry gives an English label, a label written in that language and a tag; the tags
        // are not in one case (fr-BE beside en-gb).
        val models = arrayOf(
            LanguageModel("English", "English","en"),
            LanguageModel("English (Australia)", "English (Australia)","en-au"),
            LanguageModel("English (Canada)", "English (Canada)","en-ca"),
            LanguageModel("English (New Zealand)", "English (New Zealand)","en-nz"),
            LanguageModel("English (South Africa)", "English (South Africa)","en-sa"),
            LanguageModel("English (UK)", "English (UK)","en-gb"),

            LanguageModel("French (Belgium)", "Français de Belgique","fr-BE"),
            LanguageModel("French (Canada)", "Français du Canada","fr-CA"),
            LanguageModel("French (France)", "Français","fr-FR"),

            LanguageModel("Spanish (Argentina)", "Español de Argentina","es-ar"),
            LanguageModel("Spanish (Chile)", "Español de Chile","es-cl"),
            LanguageModel("Spanish (Colombia)", "Español de Colombia","es-co"),
            LanguageModel("Spanish (Guatemala)", "Español de Guatemala","es-gt"),
            LanguageModel("Spanish (Mexico)", "Español de México","es-mx"),
            LanguageModel("Spanish (Peru)", "Español de Perú","es-pe"),
            LanguageModel("Spanish (Puerto Rico)", "Español de Puerto Rico","es-pr"),
            LanguageModel("Spanish (Spain)", "Español","es"),
            LanguageModel("Spanish (Venezuela)", "Español de Venezuela","es-ve"),

            LanguageModel("Chinese (China)", "简体中文","zh-cn"),
            LanguageModel("Chinese (Hong Kong)", "香港中文版","ab-bc"),
            LanguageModel("Chinese (Taiwan)", "繁體中文","ab"),
            LanguageModel("Dutch", "Nederlands","nl-nl"),
            LanguageModel("Dutch (Belgium)", "Nederlands (België)","nl-be"),
            LanguageModel("Danish", "Dansk","da-dk"),
            LanguageModel("German", "Deutsch","de-de"),
            LanguageModel("German (Switzerland)", "Deutsch (Schweiz)","de-ch"),

            LanguageModel("Hindi", "हिन्दी","hi-in"),
            LanguageModel("Italian", "Italiano","it-it"),
            LanguageModel("Japanese", "日本語","ja"),
            LanguageModel("Korean", "한국어","ko-kr"),
            LanguageModel("Portuguese (Brazil)", "Português do Brasil","pt-br"),
            LanguageModel("Portuguese (Portugal)", "Português","pt-pt"),
            LanguageModel("Russian", "Русский","ru-ru"),
            LanguageModel("Swiss German", "Schwyzerdütsch","gsw"),
            LanguageModel("Turkish", "Türkçe","tr-tr"),
            LanguageModel("Arabic", "عربي","ar-ar"),
            LanguageModel("Persian", "فارسی","fa-ir"),
            LanguageModel("Persian (Afghanistan)", "فارسی (افغانستان)","fa-af")
        )

        // Vertical and not reversed, so rows stack from top to bottom in adapter position order.
        val llm = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        couponItemsRecyclerView.setLayoutManager(llm)

        // The adapter gets this activity as context, the fixed array, and the callback that leads
        // back to languageClick.
        adapterCouponItems = LanguageAdapter(this, models,languageClick!!)
        couponItemsRecyclerView!!.setAdapter(adapterCouponItems)

    }



    private fun setUiColor() {

        val store = SharedPreference.getInstance().selectedStore
        // Falls back to a default StoreData and then a default Theme, so a missing store or theme
        // does not throw; base_style can still be null, and the check below handles that.
        val theme = (store ?: StoreData()).theme ?: Theme()
        baseStyle = theme.base_style

        // Without a base style, nothing is tinted and the layout's default colors remain.
        if (baseStyle != null) {

            val slide_out = AnimationUtils.loadAnimation(this, R.anim.add_to_cart_slide_up)

            val w = getWindow();
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be on and FLAG_TRANSLUCENT_STATUS off for
            // statusBarColor to take effect.
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
            // Helper.colorcodeverify has to return something like #RRGGBB here.
            w.statusBarColor = Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color))

            // The toolbar card takes the same primary color as the status bar, while the title and
            // back icon take the secondary color.
            card_toolbar!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            text_toolbar!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))

            // SRC_IN paints every opaque pixel of the back icon with the secondary color and keeps
            // its transparent areas.
            iv_back!!.setColorFilter(
                Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)),
                android.graphics.PorterDuff.Mode.SRC_IN
            )

        }
    }

    /**
     * Called through SelectLanguage when a row is chosen; it stores the tag in language_code, logs
     * it and closes the screen.
     */
    override fun languageClick(code: String) {
        language_code = code
        Log.e("LanguageCode : ",code)
        finish()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
}
