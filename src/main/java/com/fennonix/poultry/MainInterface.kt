/*
 * Declares five callbacks through which a caller asks its implementer to send view, favorite,
 * like, sold-state and delete requests for a post.
 */
package com.fennonix.poultry

import com.google.gson.JsonObject

interface MainInterface {
    fun requestViewApi(postId: String, option: String)
    fun requestFavoriteApi(postId: String?, favorite: String, position: Int)
    fun requestLikeApi(postId: String?, likeStatus: String, index: Int)
    fun requestIsSoldApi(postId: String, isSold: String)
    fun requestDeleteApi(position: Int, jsonObject: JsonObject)
}
