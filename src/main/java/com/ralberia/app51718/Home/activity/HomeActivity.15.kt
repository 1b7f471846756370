package com.ralberia.app51718.Home.activity

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ralberia.app51718.ForcedUpdateChecker
import com.ralberia.app51718.ModelClasses.StoreModel.BaseStyle
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Helper
import com.ralberia.app51718.Utils.Network.NetworkCall
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.constants.Constants
import com.ralberia.app51718.drawer.data.BaseItem
import com.ralberia.app51718.drawer.views.LevelBeamView
import com.ralberia.app51718.presenter.ScreenRemove
import com.ralberia.app51718.structure.ItemInfo
import com.ralberia.app51718.structure.MultiLevelListAdapter

// This file shows only part of the HomeActivity class: the list adapter that builds each
// row of the home menu, and the view holder that keeps the row's views.
// Members used here and declared elsewhere in the class:
// val getname: String?
// var clickedObject: Any?
// val context: Context
class HomeActivity : AppCompatActivity(), View.OnClickListener,
    NetworkCall.MyNetworkCallBack,
    ForcedUpdateChecker.OnUpdateNeededListener,
    BottomNavigationView.OnNavigationItemSelectedListener, ScreenRemove {

    companion object {
    }

    var nav_mail: ImageView? = null
    var first: String? = null
    private var baseStyle: BaseStyle? = null

    private inner class ListAdapter : MultiLevelListAdapter() {

        /**
         * Builds one menu row, reusing convertView when given. Rows are recycled, so every branch
         * below has to set each visibility and background it cares about, or a row keeps whatever
         * its previous item left there.
         */
        override fun getViewForObject(
            `object`: Any,
            convertView: View?, itemInfo: ItemInfo
        ): View {
            val nij: String? = null;
            val view: View
            val holder: ViewHolder

            if (convertView == null) {
                holder = ViewHolder()
                view = LayoutInflater.from(this@HomeActivity).inflate(R.layout.data_item, null)

                // Text direction is set only when a row is first inflated, so a change to first
                // afterwards does not reach rows already created. first must be non-null by the
                // time the first row is built.
                holder.nameView = view!!.findViewById<View>(R.id.dataItemName) as TextView
                // Arabic and Persian menus are laid out right to left
                if (first!!.equals("ar") || first!!.equals("fa")) {
                    holder.nameView!!.setTextDirection(View.TEXT_DIRECTION_RTL)
                } else {
                    holder.nameView!!.setTextDirection(View.TEXT_DIRECTION_INHERIT)
                }
                holder.arrowView = view.findViewById<View>(R.id.dataItemArrow) as ImageView
                holder.imageView = view.findViewById<View>(R.id.dataItemImage) as ImageView

                holder.mainLay = view.findViewById<RelativeLayout>(R.id.mainLay)
                holder.underlineLay = view.findViewById<LinearLayout>(R.id.underLinelay)
                holder.upperPartitionLineLay = view.findViewById<LinearLayout>(R.id.upperPartitionLineLay)
                holder.ll_sideline = view.findViewById<LinearLayout>(R.id.ll_sideline)
                holder.underlineLay!!.visibility = View.GONE
                holder.upperPartitionLineLay!!.visibility = View.GONE
                holder.mainLay!!.visibility = View.VISIBLE

                // The holder is stored on the view so a recycled row can skip the findViewById
                // lookups.
                view.tag = holder
            } else {
                view = convertView
                holder = view.tag as ViewHolder
            }

            // Every object handed to this adapter must be a BaseItem; the later `object`.name
            // reads rely on this cast.
            holder.nameView!!.text = (`object` as BaseItem).name
            holder.nameView!!.setTextColor(ContextCompat.getColor(applicationContext, R.color.innerPrimaryTxtColor))
            // A default BaseStyle keeps the safe-call chains below from needing a style. Its color
            // fields can still be null and go through Helper.colorcodeverify before
            // Color.parseColor, which throws on a string it cannot parse.
            if (baseStyle == null) {
                baseStyle = BaseStyle()
            }
            view.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            holder.underlineLay!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            holder.upperPartitionLineLay!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))

            val nm: String

            // Html.FROM_HTML_MODE_LEGACY exists only from API 24. Older devices use the
            // one-argument form. Either way the markup is stripped, so "A &amp; B" compares as "A
            // & B".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                nm = Html.fromHtml(getname, Html.FROM_HTML_MODE_LEGACY).toString();
            } else {
                nm = Html.fromHtml(getname).toString();
            }
            // Top-level rows are told apart by comparing their label with string resources.
            // Changing or translating those strings changes which branch a row takes.
            if (itemInfo.level == 0) {
                view.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                if (itemInfo.level == 0 && `object`.name == this@HomeActivity.context.resources.getString(R.string.call)) {
                    holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    holder.underlineLay!!.visibility = View.GONE
                    holder.imageView!!.visibility = View.VISIBLE
                    holder.upperPartitionLineLay!!.visibility = View.GONE
                    try {
                        // A null phone makes the !! below throw. The catch then shows the row, so
                        // only an empty string hides it.
                        val b_no =SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.app_business_details?.business_contact_phone
                        if (b_no?.equals("")!!){
                            holder.mainLay!!.visibility = View.GONE
                        }else{
                            holder.mainLay!!.visibility = View.VISIBLE
                        }
                    } catch (e: Exception) {
                        holder.mainLay!!.visibility = View.VISIBLE
                    }

                    val img: Drawable = resources.getDrawable(R.drawable.nav_headphones)
                    img.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    holder.imageView!!.setBackground(img)
                } else if (itemInfo.level == 0 && `object`.name == this@HomeActivity.context.resources.getString(R.string.userEmail)) {
                    holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    holder.underlineLay!!.visibility = View.GONE
                    holder.imageView!!.visibility = View.VISIBLE
                    holder.upperPartitionLineLay!!.visibility = View.GONE

                    // equals on a nullable String returns false for null, so a null email leaves
                    // the row visible. Only an empty email hides it.
                    val email = SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.app_business_details?.business_contact_email
                    if (email.equals("")){
                        holder.mainLay!!.visibility = View.GONE
                    }else{
                        holder.mainLay!!.visibility = View.VISIBLE
                    }
                    val img: Drawable = resources.getDrawable(R.drawable.nav_mail)
                    img.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    holder.imageView!!.setBackground(img)
                } else if (itemInfo.level == 0 && `object`.name == nm) {
                    holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))

                    holder.mainLay!!.visibility = View.VISIBLE
                    holder.underlineLay!!.visibility = View.GONE
                    holder.upperPartitionLineLay!!.visibility = View.GONE
                } else if (itemInfo.level == 0 && `object`.name == this@HomeActivity.context.resources.getString(R.string.share)) {
                    holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    holder.underlineLay!!.visibility = View.GONE
                    holder.imageView!!.visibility = View.VISIBLE
                    holder.upperPartitionLineLay!!.visibility = View.GONE
                    val share =SharedPreference.getInstance().getSelectedStore()?.theme?.app_settings?.general_settings?.app_share_allowed_bool;
                    // Sharing is shown unless the setting is exactly 0. A missing setting counts
                    // as allowed.
                    if (share == null || share != 0){
                        holder.mainLay!!.visibility = View.VISIBLE
                    }else{
                        holder.mainLay!!.visibility = View.GONE
                    }
                    val img_share: Drawable = resources.getDrawable(R.drawable.nav_heart)
                    img_share.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    holder.imageView!!.setBackground(img_share)
                } else if (itemInfo.level == 0 && `object`.name == this@HomeActivity.context.resources.getString(R.string.Blogs)){
                    holder.mainLay!!.visibility = View.VISIBLE
                    holder.underlineLay!!.visibility = View.GONE
                    holder.upperPartitionLineLay!!.visibility = View.GONE
                    holder.imageView!!.setBackground(null)
                    holder.imageView!!.visibility = View.GONE
                }  else if (itemInfo.level == 0 && `object`.name == this@HomeActivity.context.resources.getString(R.string.Login)) {
                    if(SharedPreference.getInstance().getBoolean(Constants.IS_GUEST, false)){
                        holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))

                        holder.mainLay!!.visibility = View.GONE
                        holder.underlineLay!!.visibility = View.GONE
                        holder.upperPartitionLineLay!!.visibility = View.GONE

                    }else{
                        holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))

                        holder.mainLay!!.visibility = View.GONE
                        holder.underlineLay!!.visibility = View.GONE
                        holder.imageView!!.setBackground(null)
                        holder.imageView!!.visibility = View.GONE
                        holder.upperPartitionLineLay!!.visibility = View.GONE
                    }
                }else if (itemInfo.level == 0) {
                    holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))

                    holder.imageView!!.setBackground(null)
                    holder.imageView!!.visibility = View.GONE
                    holder.mainLay!!.visibility = View.VISIBLE
                    holder.underlineLay!!.visibility = View.GONE
                    holder.upperPartitionLineLay!!.visibility = View.GONE

                }
            } else if (itemInfo.level == 1) {
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                view.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color )))
                holder.upperPartitionLineLay!!.visibility = View.GONE

                val img1: Drawable = resources.getDrawable(R.drawable.ic_remove_white_24dp)
                holder.imageView!!.setBackground(img1)
                // INVISIBLE keeps the icon's space, so sub-level labels stay indented the same as
                // rows that show an icon.
                holder.imageView!!.visibility = View.INVISIBLE
            } else if (itemInfo.level == 2) {
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                view.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                val img1: Drawable = resources.getDrawable(R.drawable.ic_remove_white_24dp)
                holder.imageView!!.setBackground(img1)
                holder.imageView!!.visibility = View.INVISIBLE
                holder.upperPartitionLineLay!!.visibility = View.GONE
            } else if (itemInfo.level == 3) {
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                view.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                holder.upperPartitionLineLay!!.visibility = View.GONE

                val img1: Drawable = resources.getDrawable(R.drawable.ic_remove_white_24dp)
                img1.setTint(ContextCompat.getColor(this@HomeActivity, R.color.white))
                holder.imageView!!.setBackground(img1)
                holder.imageView!!.visibility = View.INVISIBLE

            } else {

                // At levels 4 and 5 only non-expandable rows are set up here. Other rows keep the
                // visibility they last had.
                if (itemInfo.level == 4 && !itemInfo.isExpandable) {
                    holder.mainLay!!.visibility = View.VISIBLE
                    holder.underlineLay!!.visibility = View.GONE
                    holder.upperPartitionLineLay!!.visibility = View.GONE

                    val img1: Drawable = resources.getDrawable(R.drawable.ic_remove_white_24dp)
                    img1.setTint(ContextCompat.getColor(this@HomeActivity, R.color.white))
                    holder.imageView!!.setBackground(img1)
                    holder.imageView!!.visibility = View.INVISIBLE

                }
                if (itemInfo.level == 5 && !itemInfo.isExpandable) {
                    holder.mainLay!!.visibility = View.VISIBLE
                    holder.underlineLay!!.visibility = View.GONE
                    holder.upperPartitionLineLay!!.visibility = View.GONE

                    val img1: Drawable = resources.getDrawable(R.drawable.ic_remove_white_24dp)
                    img1.setTint(ContextCompat.getColor(this@HomeActivity, R.color.white))
                    holder.imageView!!.setBackground(img1)
                    holder.imageView!!.visibility = View.INVISIBLE

                }
            }

            // A cat above 14 always hides the icon and a cat of 0 always shows it. This runs after
            // the level branches, so it overrides them. For values 1 to 14 the icon keeps whatever
            // the level branch chose.
            if ((`object` as BaseItem).cat > 14) {
                holder.imageView!!.visibility = View.GONE
            } else if ((`object` as BaseItem).cat==0){
                holder.imageView!!.visibility = View.VISIBLE
            }

            if (itemInfo.isExpandable) {
                // Only an expandable row equal to clickedObject gets this background.
                if (clickedObject != null && clickedObject == `object`) {
                    view.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                }
                holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))

                holder.arrowView!!.visibility = View.VISIBLE
                if (itemInfo.isExpanded) {
                    holder.arrowView!!.setImageResource(R.drawable.upppp)
                } else {
                    holder.arrowView!!.setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp)
                }
                // The tint is applied after setImageResource because that call replaces the
                // drawable. Tinting before it would be lost.
                val img1 = holder.arrowView!!.getDrawable()
                img1.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            } else {
                holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))

                holder.arrowView!!.visibility = View.GONE
            }

            // The side line marks expanded rows and is hidden again on every other bind, so a
            // recycled row does not keep it.
            if (itemInfo.isExpanded) {
                holder.ll_sideline!!.visibility = View.VISIBLE
                holder.ll_sideline!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color?:nij)))
            } else {
                holder.ll_sideline!!.visibility = View.GONE
            }

            return view
        }

        /**
         * Holds the row's views so they are looked up once per inflated row.
         */
        private inner class ViewHolder {
            internal var imageView: ImageView? = null
            internal var arrowView: ImageView? = null
            internal var infoView: TextView? = null
            internal var nameView: TextView? = null
            internal var levelBeamView: LevelBeamView? = null
            internal var mainLay: RelativeLayout? = null
            internal var underlineLay: LinearLayout? = null
            internal var upperPartitionLineLay: LinearLayout? = null
            internal var ll_sideline: LinearLayout? = null
        }

    }
}
