/*
 * Gives the banner a new ImageBannerHolder each time it asks for a page holder.
 */
package com.garrenor.www.activity.goods

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.garrenor.www.adapter.ImageBannerHolder

class BannerHolderFactory : CBViewHolderCreator<ImageBannerHolder> {
    override fun createHolder(): ImageBannerHolder {
        return ImageBannerHolder()
    }
}
