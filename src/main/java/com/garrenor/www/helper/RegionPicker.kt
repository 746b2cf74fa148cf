/*
 * Loads a province, city and district tree from a JSON asset on a background thread and keeps it
 * as three parallel name lists for a picker, plus the selected indexes. The constructor starts the
 * load. When the load finishes, loaded becomes true on the UI thread and the selection is restored
 * from cached names. List positions match positions in regions, so getRegionIds can turn a picked
 * triple of indexes into ids.
 */
package com.garrenor.www.helper

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.garrenor.www.App
import com.garrenor.www.model.Region
import org.jetbrains.anko.runOnUiThread

class RegionPicker(val context: Context) {


    /**
     * 省市区列表
     */
    var regions = listOf<Region>()
    val provinces = mutableListOf<String>()
    /**
     * cities[i] holds the cities of provinces[i], and districts[i][j] holds the districts of
     * cities[i][j]; all three lists are empty until the loader runs.
     */
    val cities = mutableListOf<MutableList<String>>()
    val districts = mutableListOf<MutableList<MutableList<String>>>()
    /**
     * Keys are province, city and district; the map stays empty until a selection is set.
     */
    var selectedIndexes = mapOf<String, Int>()
    /**
     * Becomes true only after all lists are filled, and is set on the UI thread.
     */
    var loaded = false


    init {
        loadRegionData()
    }

    fun setSelection(regions: Map<String, String>?) {
        // Each level defaults to index 1 and keeps it when no name matches; the last matching name
        // wins because the loops never break.
        val indexes = mutableMapOf(
                "province" to 1,
                "city" to 1,
                "district" to 1
        )
        if (regions != null) {
            // Before loading finishes the lists are empty, so cities[1] throws and the defaults
            // are kept; the later restoreSelection then overwrites selectedIndexes anyway.
            try {

                val provinceName = regions["province"]
                val cityName = regions["city"]
                val districtName = regions["district"]

                for (i in 0 until provinces.size) {
                    if (provinceName == provinces[i]) {
                        indexes["province"] = i
                    }
                }

                for (i in 0 until cities[indexes["province"]!!].size) {
                    if (cityName == cities[indexes["province"]!!][i]) {
                        indexes["city"] = i
                    }
                }

                for (i in 0 until districts[indexes["province"]!!][indexes["city"]!!].size) {
                    if (districtName == districts[indexes["province"]!!][indexes["city"]!!][i]) {
                        indexes["district"] = i
                    }
                }
            } catch (e: Exception) {
            }
        }
        selectedIndexes = indexes.toMap();
    }

    fun getRegionIds(provinceIndex: Int, cityIndex: Int, districtIndex: Int): Map<String, Int> {
        val map = mutableMapOf<String, Int>()

        // The child chain follows the order the loader used to fill the name lists, so the same
        // three indexes are valid here. Each regionId goes through toInt(), and an out-of-range
        // index throws because nothing is caught.
        map["province_id"] = regions[provinceIndex].regionId.toInt()
        map["city_id"] = regions[provinceIndex].child[cityIndex].regionId.toInt()
        map["district_id"] = regions[provinceIndex].child[cityIndex].child[districtIndex].regionId.toInt()

        return map;
    }


    private fun loadRegionData() {
        try {
            // The constructor returns before any data is ready.
            val loader = Thread(RegionLoader())
            loader.start()
        } catch (e: Exception) {
        }

    }

    private fun restoreSelection() {
        val indexes = mutableMapOf(
                "province" to 1,
                "city" to 1,
                "district" to 1
        )
        try {
            // Restores names only when an adcode is cached; otherwise all three indexes stay at 1.
            if (App.aCache.getAsString("adcode") != null) {
                val provinceName = App.aCache.getAsString("province")
                val cityName = App.aCache.getAsString("city")
                val districtName = App.aCache.getAsString("district")

                for (i in 0 until provinces.size) {
                    if (provinceName == provinces[i]) {
                        indexes["province"] = i
                    }
                }

                for (i in 0 until cities[indexes["province"]!!].size) {
                    if (cityName == cities[indexes["province"]!!][i]) {
                        indexes["city"] = i
                    }
                }

                for (i in 0 until districts[indexes["province"]!!][indexes["city"]!!].size) {
                    if (districtName == districts[indexes["province"]!!][indexes["city"]!!][i]) {
                        indexes["district"] = i
                    }
                }
            }
        } catch (e: Exception) {
        }
        selectedIndexes = indexes.toMap()
    }

    inner class RegionLoader : Runnable {
        override fun run() {
            // Module type hk reads region_hk.json; any other type reads region.json.
            val fileName = if (LocaleHelper.getModuleType() == "hk") "region_hk.json" else "region.json";
            val assetManager = context.assets
            val input = assetManager.open(fileName)
            val byteArray = ByteArray(input.available());
            input.read(byteArray)
            input.close()

            val jsonStr = String(byteArray, Charsets.UTF_8)
            regions = Gson().fromJson(jsonStr, object : TypeToken<List<Region>>() {}.getType());

            for (province in regions) {
                provinces.add(province.regionName)

                val itemCities = mutableListOf<String>()
                val itemDistricts = mutableListOf<MutableList<String>>()
                val child = province.child
                // A province without children still adds an empty city list, keeping cities and
                // districts aligned with provinces; a city without children gets one empty
                // district.
                if (child != null) {
                    for (city in child) {
                        itemCities.add(city.regionName)
                        val cityDistricts = mutableListOf<String>()
                        if (city.child == null) {
                            cityDistricts.add("")
                        } else {
                            for (area in city.child) {
                                cityDistricts.add(area.regionName)
                            }
                        }
                        itemDistricts.add(cityDistricts)
                    }
                }

                cities.add(itemCities)
                districts.add(itemDistricts)
            }

            // loaded and the restored selection are set on the main thread, only after every list
            // is built.
            context.runOnUiThread {
                loaded = true;
                restoreSelection();
            }
        }

    }
}
