/*
 * Shows each LanguageModel as a row with its name, its title and a checkbox, and keeps the chosen
 * language in SharedPreference under Constants.languageCode and Constants.languageTitle. Each bind
 * reads the stored code and checks the row whose code matches it. A click records the row's
 * position in pos, asks for every row to be rebound, stores that row's code and title, and reports
 * the code through SelectLanguage. When the stored code is empty, binding treats the row at pos as
 * the selection instead.
 */
package com.ralberia.app51718.NewScreens

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.constants.Constants

public class LanguageAdapter(private val mContext: Context, private val languageList: Array<LanguageModel>, var languageClick: SelectLanguage):  RecyclerView.Adapter<LanguageAdapter.ViewHolder>() {

    private var lastCheckedRB: RadioButton? = null
    /**
     * Adapter position of the last clicked row. At -1, no row matches while the stored code is
     * empty.
     */
    var pos = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.language_items, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return languageList.size
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val data = languageList[position]

        holder.languageName!!.text = data.name
        holder.languageTitle!!.text = data.title

        // This is read on every bind. The rebind requested by a click runs after the listener
        // returns, so each row compares against the code the click stored.
        val languageCode = SharedPreference.getInstance().getString(Constants.languageCode)
        if (languageCode == data.code) {
            holder.checkbox!!.isChecked = true
        } else {
            holder.checkbox!!.isChecked = false
        }
        holder.checkbox!!.setOnClickListener {
            // adapterPosition is read at click time rather than captured from position, so it
            // still holds if rows shift after binding.
            pos = holder.adapterPosition
            notifyDataSetChanged()
            SharedPreference.getInstance().putString(Constants.languageCode, data.code)
            SharedPreference.getInstance().putString(Constants.languageTitle, data.title)
            languageClick.languageClick(data.code)
        }
         // No language saved yet: the row at pos becomes the selection
         if(languageCode!!.length==0){
             // With an empty stored code, the row at pos is checked, stored and reported. For
             // example, after a click on row 2, rebinding row 2 stores its code again.
             if (pos == position) {
                 holder.checkbox!!.isChecked = true
                 languageClick.languageClick(data.code)
                 SharedPreference.getInstance().putString(Constants.languageCode, data.code)
                 SharedPreference.getInstance().putString(Constants.languageTitle, data.title)
             } else {
                 holder.checkbox!!.isChecked = false
                 // Every other row writes an empty code, so the stored code stays empty unless the
                 // row at pos binds.
                 SharedPreference.getInstance().putString(Constants.languageCode, "")

             }

         }


    }

    /**
     * Views are looked up once per inflated row. The fields are nullable, and onBindViewHolder
     * dereferences them with !!.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rv_grouppayment: RadioGroup? = itemView.findViewById(R.id.radio_group)
        var languageName: TextView? = itemView.findViewById(R.id.languageName)
        var languageTitle: TextView? = itemView.findViewById(R.id.langaugeTitle)
        var checkbox: CheckBox? = itemView.findViewById(R.id.languagecheck)
    }
}
