/*
 * Converts the non-primitive fields of Room entities to JSON text columns and back, using Gson.
 * Each handled type has a pair of methods. The from-method writes a String, and the to-method
 * parses it with the same TypeToken, so the generic element type survives the round trip. Null
 * maps to a NULL column and back to null. Every call builds its own Gson, so the methods share no
 * state and can run in any order.
 */
package com.ralberia.app51718.RoomDatabase

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ralberia.app51718.ModelClasses.CountryCodes
import com.ralberia.app51718.ModelClasses.DashboardModel.DashboardItems
import com.ralberia.app51718.ModelClasses.DashboardModel.Style
import com.ralberia.app51718.ModelClasses.GenericDrawer.Banners
import com.ralberia.app51718.ModelClasses.GenericDrawer.Data
import com.ralberia.app51718.ModelClasses.GenericDrawer.MainCategory
import com.ralberia.app51718.ModelClasses.GenericDrawer.ShareContent
import com.ralberia.app51718.ModelClasses.GenericDrawer._links
import com.ralberia.app51718.ModelClasses.products.Product

/**
 * Room matches a converter to the exact declared field type. That is why Array<Data?> and
 * ArrayList<Data> each need their own pair, even though both store the same JSON array shape.
 */
class DataConverter {

    @TypeConverter
    fun fromMainCategoriesArraylist(mainCategoriesArrayList: ArrayList<MainCategory?>?): String? {
        // Returning early stores SQL NULL rather than having Gson write JSON text for a missing
        // list, and it keeps an absent list distinct from an empty one, which is stored as [].
        if (mainCategoriesArrayList == null) {
            return null
        }
        val gson = Gson()
        // The anonymous TypeToken subclass keeps ArrayList<MainCategory?> available at runtime,
        // where generics are otherwise erased.
        val type =
            object : TypeToken<ArrayList<MainCategory?>?>() {}.type
        return gson.toJson(mainCategoriesArrayList, type)
    }

    @TypeConverter
    fun toMainCategoriesArrayList(mainCategoryString: String?): ArrayList<MainCategory?>? {
        if (mainCategoryString == null) {
            return null
        }
        val gson = Gson()
        // Without this token, Gson would only see a raw list and would fill it with maps instead
        // of MainCategory objects.
        val type =
            object : TypeToken<ArrayList<MainCategory?>?>() {}.type
        // Malformed JSON makes Gson throw rather than return null, so a corrupted column fails the
        // read.
        return gson.fromJson(mainCategoryString, type)
    }

    @TypeConverter
    fun fromDataArray(data: Array<Data?>?): String? {
        if (data == null) {
            return null
        }
        val gson = Gson()
        val type =
            object : TypeToken<Array<Data?>?>() {}.type
        return gson.toJson(data, type)
    }

    @TypeConverter
    fun toDataArray(dataString: String?): Array<Data?>? {
        if (dataString == null) {
            return null
        }
        val gson = Gson()
        val type =
            object : TypeToken<Array<Data?>?>() {}.type
        // The array token makes Gson allocate a Data array of the parsed length.
        return gson.fromJson(dataString, type)
    }

    @TypeConverter
    fun fromLinks(links: _links?): String? {
        if (links == null) {
            return null
        }
        val gson = Gson()
        val type =
            object : TypeToken<_links?>() {}.type
        return gson.toJson(links, type)
    }

    @TypeConverter
    fun tolinks(dataString: String?): _links? {
        if (dataString == null) {
            return null
        }
        val gson = Gson()
        val type =
            object : TypeToken<_links?>() {}.type
        // The token names _links, so the JSON object is mapped field by field into a new _links
        // instance.
        return gson.fromJson(dataString, type)
    }

    @TypeConverter
    fun fromCountryCodes(countryCodeArrayList: ArrayList<CountryCodes?>?): String? {
        if (countryCodeArrayList == null) {
            return null
        }
        val gson = Gson()
        val type =
            object : TypeToken<ArrayList<CountryCodes?>?>() {}.type
        // Null elements inside the list are written as JSON null and come back as null entries.
        return gson.toJson(countryCodeArrayList, type)
    }

    @TypeConverter
    fun toCountryCodeArrayList(countryCodeArrayListString: String?): ArrayList<CountryCodes?>? {
        if (countryCodeArrayListString == null) {
            return null
        }
        val gson = Gson()
        val type =
            object : TypeToken<ArrayList<CountryCodes?>?>() {}.type
        return gson.fromJson(countryCodeArrayListString, type)
    }
    @TypeConverter
    fun fromBanners(countryCodeArrayList: ArrayList<Banners?>?): String? {
        if (countryCodeArrayList == null) {
            return null
        }
        val gson = Gson()
        val type =
            object : TypeToken<ArrayList<Banners?>?>() {}.type
        return gson.toJson(countryCodeArrayList, type)
    }

    @TypeConverter
    fun toBanners(bannersString: String?): ArrayList<Banners?>? {
        if (bannersString == null) {
            return null
        }
        val gson = Gson()
        val type =
            object : TypeToken<ArrayList<Banners?>?>() {}.type
        // Each JSON element is parsed into a Banners object because of the element type the token
        // carries.
        return gson.fromJson(bannersString, type)
    }


    @TypeConverter
    fun fromDashboardItems(countryCodeArrayList: ArrayList<DashboardItems?>?): String? {
        if (countryCodeArrayList == null) {
            return null
        }
        val gson = Gson()
        val type =
            object : TypeToken<ArrayList<DashboardItems?>?>() {}.type
        return gson.toJson(countryCodeArrayList, type)
    }

    @TypeConverter
    fun toDashboardItems(bannersString: String?): ArrayList<DashboardItems?>? {
        if (bannersString == null) {
            return null
        }
        val gson = Gson()
        val type =
            object : TypeToken<ArrayList<DashboardItems?>?>() {}.type
        return gson.fromJson(bannersString, type)
    }

    @TypeConverter
    fun fromStyle(style: Style?): String? {
        if (style == null) {
            return null
        }
        val gson = Gson()
        // TypeToken<Style> without the nullable mark gives the same runtime type as Style?,
        // because nullability does not exist at runtime; the null check above covers the null
        // case.
        val type =
            object : TypeToken<Style>() {}.type
        return gson.toJson(style, type)
    }

    @TypeConverter
    fun toStyle(style: String?): Style? {
        if (style == null) {
            return null
        }
        val gson = Gson()
        val type =
            object : TypeToken<Style>() {}.type
        return gson.fromJson(style, type)
    }

    @TypeConverter
    fun fromValue(value: ArrayList<Product?>?): String? {
        if (value == null) {
            return null
        }
        val gson = Gson()
        val type =
            object : TypeToken<ArrayList<Product?>?>() {}.type
        return gson.toJson(value, type)
    }

    @TypeConverter
    fun toValue(value: String?): ArrayList<Product?>? {
        if (value == null) {
            return null
        }
        val gson = Gson()
        val type =
            object : TypeToken<ArrayList<Product?>?>() {}.type
        // The parsed list is a new ArrayList of new Product objects, not the instances that were
        // saved.
        return gson.fromJson(value, type)
    }

    @TypeConverter
    fun fromShareContent(shareContent: ArrayList<ShareContent?>?): String? {
        if (shareContent == null) {
            return null
        }
        val gson = Gson()
        val type =
            object : TypeToken<ArrayList<ShareContent?>?>() {}.type
        return gson.toJson(shareContent, type)
    }

    @TypeConverter
    fun toShareContent(shareContent: String?): ArrayList<ShareContent?>? {
        if (shareContent == null) {
            return null
        }
        val gson = Gson()
        val type =
            object : TypeToken<ArrayList<ShareContent?>?>() {}.type
        return gson.fromJson(shareContent, type)
    }

    @TypeConverter
    fun fromDataContent(shareContent: ArrayList<Data>?): String? {
        if (shareContent == null) {
            return null
        }
        val gson = Gson()
        val type =
            object : TypeToken<ArrayList<Data?>?>() {}.type
        return gson.toJson(shareContent, type)
    }

    @TypeConverter
    fun toDataContent(shareContent: String?): ArrayList<Data>? {
        if (shareContent == null) {
            return null
        }
        val gson = Gson()
        val type =
            object : TypeToken<ArrayList<Data?>?>() {}.type
        // The nullable token does not change what Gson builds; it returns an ArrayList filled with
        // Data objects.
        return gson.fromJson(shareContent, type)
    }
}
