/*
 * Declares the Retrofit contract the app uses to reach server scripts whose names end in .php.
 * Each suspend method maps to one relative path. A Retrofit instance built elsewhere turns the
 * interface into a client that serializes the arguments, sends the request and parses the reply
 * into the declared model type. Most calls post a Gson JsonObject and get back either an array of
 * ad or rate models or a single ReturnedData status object. Create and update calls that carry
 * images or video use multipart forms instead. Calls share no state, and each must be made from a
 * coroutine.
 */
package com.fennonix.poultry.Retro.api.requests

import com.google.gson.JsonObject
import com.fennonix.poultry.ABroiler.MainBroilers_Model
import com.fennonix.poultry.BDomesticFarming.MainDomesticFarming_Model
import com.fennonix.poultry.CChicken.Broiler.ChickenBroiler_Model
import com.fennonix.poultry.CChicken.DomesticFarming.ChickenDomestic_Model
import com.fennonix.poultry.DEggs.Chicken.LayerEgg_Model
import com.fennonix.poultry.DEggs.Domestic.DomesEgg_Model
import com.fennonix.poultry.EMore.Farm.Farm_Model
import com.fennonix.poultry.EMore.PhoneDirectory.PhoneDirectory_Model
import com.fennonix.poultry.EMore.PoultryEquipment.PoultryEquipmentModel
import com.fennonix.poultry.EMore.Worker.Worker_Model
import com.fennonix.poultry.FRate.ABroilerRate.BroilerRate_Model
import com.fennonix.poultry.FRate.BChickenRate.ChickenRate_Model
import com.fennonix.poultry.FRate.CEggRate.EggRate_Model
import com.fennonix.poultry.FRate.DMandiRate.MandiRates_Model
import com.fennonix.poultry.HowToUse.HowToUse_Model
import com.fennonix.poultry.Retro.api.models.users.BannerModel
import com.fennonix.poultry.Retro.api.models.users.CityModel
import com.fennonix.poultry.Retro.api.models.users.DivisionModel
import com.fennonix.poultry.Retro.api.models.users.ProvinceModel
import com.fennonix.poultry.Retro.api.models.users.ReturnedData
import com.fennonix.poultry.Retro.api.models.users.ServicesModel
import com.fennonix.poultry.Retro.api.models.users.UsersResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * Retrofit generates the implementation at runtime. Because every method is suspend, the call
 * waits without blocking a thread, and it throws on network failure or a non-2xx reply instead of
 * returning null.
 */
interface UserServices {
    /**
     * The Accept header, repeated on every JSON call, asks for a JSON reply. The path has no
     * leading slash, so it is resolved against the base URL's directory; a leading slash would
     * replace the base path instead.
     */
    @Headers("Accept: application/json")
    @GET("users")
    suspend fun listUsers(): List<UsersResponse>

    /**
     * Plain GET with no parameters, so the whole banner set comes back as one JSON array.
     */
    @Headers("Accept: application/json")
    @GET("banner.php")
    suspend fun getBannerList(): List<BannerModel>

    /**
     * Same argument-free GET pattern as the banner list, parsed into HowToUse_Model entries.
     */
    @Headers("Accept: application/json")
    @GET("how_to_use.php")
    suspend fun getHowToUseVideoList(): List<HowToUse_Model>

    /**
     * Declared as POST but takes no body, so Retrofit sends an empty request body. Changing it to
     * GET would change the HTTP method the script receives.
     */
    @Headers("Accept: application/json")
    @POST("service.php")
    suspend fun getServices(): ArrayList<ServicesModel>

    /**
     * Plain GET that returns every city as a JSON array.
     */
    @Headers("Accept: application/json")
    @GET("city_fetch.php")
    suspend fun cityList(): List<CityModel>

    /**
     * A separate script from cityList but parsed into the same CityModel, so any change to the
     * fields of either reply affects both lists.
     */
    @Headers("Accept: application/json")
    @GET("web_city_fetch.php")
    suspend fun getWebCityList(): List<CityModel>

    /**
     * Division and province lists are fetched like cities, each as an unfiltered GET.
     */
    @Headers("Accept: application/json")
    @GET("division_fetch.php")
    suspend fun divisionList(): List<DivisionModel>

    @Headers("Accept: application/json")
    @GET("province_fetch.php")
    suspend fun provinceList(): List<ProvinceModel>

    /**
     * The JsonObject is written as the request body, so the keys inside it are the wire field
     * names. The reply is one ReturnedData object, not a list.
     */
    @Headers("Accept: application/json")
    @POST("user_post.php")
    suspend fun postUserDetail(@Body jsonObject: JsonObject): ReturnedData

    /**
     * Same body and reply shape as postUserDetail; only the script differs, and the caller decides
     * which fields identify the user.
     */
    @Headers("Accept: application/json")
    @POST("delete_user.php")
    suspend fun postDeleteUser(@Body jsonObject: JsonObject): ReturnedData

    /**
     * A POST with no body, like getServices; the mandi rate rows come back as an array.
     */
    @Headers("Accept: application/json")
    @POST("mandi_rate.php")
    suspend fun getMandiRate(): ArrayList<MandiRates_Model>

    /**
     * The three mandi rate calls share MandiRates_Model. Whatever filter applies (date or city)
     * lives entirely in the JsonObject the caller builds.
     */
    @Headers("Accept: application/json")
    @POST("mandi_rate_of_lastyear.php")
    suspend fun getMandiRateByDate(@Body jsonObject: JsonObject): ArrayList<MandiRates_Model>

    @Headers("Accept: application/json")
    @POST("mandi_rate_by_city.php")
    suspend fun getMandiRateByCity(@Body jsonObject: JsonObject): ArrayList<MandiRates_Model>

    /**
     * Posts to odoc_rate_by_city.php, the same script as postChickenHistoryByCity, with the same
     * body and model type. For the same JsonObject, both methods produce identical requests.
     */
    @Headers("Accept: application/json")
    @POST("odoc_rate_by_city.php")
    suspend fun getBChickenHistory(@Body jsonObject: JsonObject): ArrayList<ChickenRate_Model>

    /**
     * This path is spelled broiler_, while the other broiler rate scripts below use boiler_. The
     * paths therefore cannot be built from one shared prefix.
     */
    @Headers("Accept: application/json")
    @POST("broiler_rate_by_city.php")
    suspend fun getBroilerCityHistory(@Body jsonObject: JsonObject): ArrayList<BroilerRate_Model>

    /**
     * Egg rate history filtered by city. It shares EggRate_Model with the date variant and with
     * postEggRate.
     */
    @Headers("Accept: application/json")
    @POST("egg_rate_by_city.php")
    suspend fun postEggHistoryByCity(@Body body: JsonObject): ArrayList<EggRate_Model>

    @Headers("Accept: application/json")
    @POST("egg_rate_by_date.php")
    suspend fun postEggHistoryByDate(@Body body: JsonObject): ArrayList<EggRate_Model>

    /**
     * The date and city variants for chicken rates differ only in path; both parse into
     * ChickenRate_Model.
     */
    @Headers("Accept: application/json")
    @POST("odoc_rate_by_date.php")
    suspend fun postChickenHistoryByDate(@Body body: JsonObject): ArrayList<ChickenRate_Model>

    @Headers("Accept: application/json")
    @POST("odoc_rate_by_city.php")
    suspend fun postChickenHistoryByCity(@Body body: JsonObject): ArrayList<ChickenRate_Model>

    /**
     * Unlike getMandiRate, this rate call requires a JsonObject body. The parameter is
     * non-nullable, so Kotlin rejects null and an object must always be passed.
     */
    @Headers("Accept: application/json")
    @POST("odoc_rate.php")
    suspend fun postChickenRate(@Body body: JsonObject): ArrayList<ChickenRate_Model>

    /**
     * Date-filtered broiler rate history, posted to the boiler_-spelled script; the path must
     * match the script name exactly.
     */
    @Headers("Accept: application/json")
    @POST("boiler_rate_by_date.php")
    suspend fun postBroilerRateByDate(@Body body: JsonObject): ArrayList<BroilerRate_Model>

    @Headers("Accept: application/json")
    @POST("boiler_rate.php")
    suspend fun postBroilerRate(@Body body: JsonObject): ArrayList<BroilerRate_Model>

    /**
     * A broiler post is created with plain JSON and no files. The chick, domestic farming, shed
     * and accessory posts further down use multipart forms instead.
     */
    @Headers("Accept: application/json")
    @POST("broiler_post.php")
    suspend fun createBroilerPost(@Body body: JsonObject): ReturnedData

    /**
     * View calls in every category send a JsonObject and read back only the ReturnedData status;
     * none of them returns the ad itself.
     */
    @Headers("Accept: application/json")
    @POST("broiler_view.php")
    suspend fun postBroilerView(@Body jsonObject: JsonObject): ReturnedData

    /**
     * Fetch calls return the list of ads for a category, with any filtering carried in the JSON
     * body.
     */
    @Headers("Accept: application/json")
    @POST("broiler_fetch.php")
    suspend fun broilerFetch(@Body body: JsonObject): ArrayList<MainBroilers_Model>

    /**
     * This *_edit.php fetch, like those in later categories, is parsed as an array of the same
     * model as the listing. Callers must check for an empty list before reading the first element.
     */
    @Headers("Accept: application/json")
    @POST("broiler_edit.php")
    suspend fun broilerAd(@Body body: JsonObject): ArrayList<MainBroilers_Model>

    /**
     * Delete and update calls carry the target identifiers in the JSON body and report the outcome
     * only through ReturnedData.
     */
    @Headers("Accept: application/json")
    @POST("broiler_delete.php")
    suspend fun deleteBroilerPost(@Body body: JsonObject): ReturnedData

    @Headers("Accept: application/json")
    @POST("broiler_edit_submit.php")
    suspend fun broilerPostUpdate(@Body body: JsonObject): ReturnedData

    @Headers("Accept: application/json")
    @POST("boilerFavarourite_by_city.php")
    suspend fun postCityUpdate(@Body body: JsonObject): ReturnedData

    /**
     * Domestic egg ads are created, viewed, deleted, listed and fetched for edit through the
     * eggDomestic_ scripts, all with JSON bodies.
     */
    @Headers("Accept: application/json")
    @POST("eggDomestic_post.php")
    suspend fun createDomesticEgg(@Body body: JsonObject): ReturnedData

    @Headers("Accept: application/json")
    @POST("eggDomestic_view.php")
    suspend fun postEggDomesticView(@Body jsonObject: JsonObject): ReturnedData

    @Headers("Accept: application/json")
    @POST("eggDomestic_delete.php")
    suspend fun deleteDomesticEggPost(@Body body: JsonObject): ReturnedData

    /**
     * egg.php also returns EggRate_Model, like the egg history calls, so all three replies must
     * keep the same fields.
     */
    @Headers("Accept: application/json")
    @POST("egg.php")
    suspend fun postEggRate(@Body body: JsonObject): ArrayList<EggRate_Model>

    @Headers("Accept: application/json")
    @POST("eggDomestic_fetch.php")
    suspend fun getDomesticEggAds(@Body jsonObject: JsonObject): ArrayList<DomesEgg_Model>

    /**
     * Edit fetch for a domestic egg ad; the reply is wrapped in a list, as with getDomesticEggAds.
     */
    @Headers("Accept: application/json")
    @POST("eggDomestic_edit.php")
    suspend fun getDomesticEgg(@Body jsonObject: JsonObject): ArrayList<DomesEgg_Model>

    @Headers("Accept: application/json")
    @POST("eggDomestic_edit_submit.php")
    suspend fun updateDomesticEggPost(@Body body: JsonObject): ReturnedData

    /**
     * The layer egg calls mirror the domestic egg set one for one, swapping the eggDomestic_
     * prefix for eggLayer_ and the model for LayerEgg_Model.
     */
    @Headers("Accept: application/json")
    @POST("eggLayer_post.php")
    suspend fun createLayerEgg(@Body body: JsonObject): ReturnedData

    @Headers("Accept: application/json")
    @POST("eggLayer_view.php")
    suspend fun postEggLayerView(@Body jsonObject: JsonObject): ReturnedData

    @Headers("Accept: application/json")
    @POST("eggLayer_delete.php")
    suspend fun deleteLayerEggPost(@Body body: JsonObject): ReturnedData

    @Headers("Accept: application/json")
    @POST("eggLayer_fetch.php")
    suspend fun getLayerEggAds(@Body jsonObject: JsonObject): ArrayList<LayerEgg_Model>

    @Headers("Accept: application/json")
    @POST("eggLayer_edit.php")
    suspend fun getLayerEggAd(@Body jsonObject: JsonObject): ArrayList<LayerEgg_Model>

    @Headers("Accept: application/json")
    @POST("eggLayer_edit_submit.php")
    suspend fun updateLayerEggPost(@Body body: JsonObject): ReturnedData

    /**
     * Like and favorite each use a single script whatever the ad, so everything that selects the
     * target goes in the JSON body.
     */
    @Headers("Accept: application/json")
    @POST("Like.php")
    suspend fun postLikeUnlike(@Body jsonObject: JsonObject): ReturnedData

    @Headers("Accept: application/json")
    @POST("favorite.php")
    suspend fun postFavoriteUnfavorite(@Body jsonObject: JsonObject): ReturnedData

    /**
     * Marks a post as sold; the result comes back only as ReturnedData.
     */
    @Headers("Accept: application/json")
    @POST("update_sold.php")
    suspend fun postIsSold(@Body jsonObject: JsonObject): ReturnedData

    /**
     * Chick broiler ads are listed, deleted, viewed and fetched for edit with JSON. They are
     * created and updated through the multipart calls createChickBroiler and updateChickBroiler.
     */
    @Headers("Accept: application/json")
    @POST("chicksBroiler_fetch.php")
    suspend fun getChickenBroilerAds( @Body jsonObject: JsonObject): ArrayList<ChickenBroiler_Model>

    @Headers("Accept: application/json")
    @POST("chicksBroiler_delete.php")
    suspend fun deleteChicksBroilerPost(@Body body: JsonObject): ReturnedData

    @Headers("Accept: application/json")
    @POST("chicksBroiler_view.php")
    suspend fun postChicksBroilerView(@Body jsonObject: JsonObject): ReturnedData

    @Headers("Accept: application/json")
    @POST("chicksBroiler_edit.php")
    suspend fun getChickenBroilerAd(@Body jsonObject: JsonObject): ArrayList<ChickenBroiler_Model>

    /**
     * Domestic farming follows the same split: JSON for fetch, edit fetch, view and delete, and
     * multipart for create and update.
     */
    @Headers("Accept: application/json")
    @POST("domesticFarming_fetch.php")
    suspend fun domesticFetch(@Body jsonObject: JsonObject): ArrayList<MainDomesticFarming_Model>

    @Headers("Accept: application/json")
    @POST("domesticFarming_edit.php")
    suspend fun domesticAd(@Body jsonObject: JsonObject): ArrayList<MainDomesticFarming_Model>

    @Headers("Accept: application/json")
    @POST("domesticFarming_view.php")
    suspend fun postDomesticView(@Body jsonObject: JsonObject): ReturnedData

    @Headers("Accept: application/json")
    @POST("domesticFarming_delete.php")
    suspend fun deleteDomesticFarmingPost(@Body body: JsonObject): ReturnedData

    /**
     * Domestic chick JSON calls; creation and update go through postCreateChickDomestic and
     * updateDomesticChicks.
     */
    @Headers("Accept: application/json")
    @POST("chicksDomestic_fetch.php")
    suspend fun getChickenDomesticAds(@Body jsonObject: JsonObject): ArrayList<ChickenDomestic_Model>

    @Headers("Accept: application/json")
    @POST("chicksDomestic_edit.php")
    suspend fun getChickenDomesticAd(@Body jsonObject: JsonObject): ArrayList<ChickenDomestic_Model>

    @Headers("Accept: application/json")
    @POST("chicksDomestic_view.php")
    suspend fun postChicksDomesticView(@Body jsonObject: JsonObject): ReturnedData

    @Headers("Accept: application/json")
    @POST("chicksDomestic_delete.php")
    suspend fun deleteDomesticChickPost(@Body body: JsonObject): ReturnedData

    /**
     * Unlike the chick and farm ads, phone directory entries are created and updated with JSON
     * bodies, so no files are uploaded for them.
     */
    @Headers("Accept: application/json")
    @POST("phonebook_delete.php")
    suspend fun deletePhoneDirectory(@Body body: JsonObject): ReturnedData

    @Headers("Accept: application/json")
    @POST("phonebook.php")
    suspend fun getDirectoryAds(@Body jsonObject: JsonObject): ArrayList<PhoneDirectory_Model>

    @Headers("Accept: application/json")
    @POST("phonebook_edit.php")
    suspend fun getDirectoryAd(@Body jsonObject: JsonObject): ArrayList<PhoneDirectory_Model>

    @Headers("Accept: application/json")
    @POST("phonebook_edit_submit.php")
    suspend fun updateDirectory(@Body jsonObject: JsonObject): ReturnedData

    @Headers("Accept: application/json")
    @POST("phonebook_view.php")
    suspend fun postPhoneBookView(@Body jsonObject: JsonObject): ReturnedData

    @Headers("Accept: application/json")
    @POST("phonebook_post.php")
    suspend fun createDirectory(@Body jsonObject: JsonObject): ReturnedData


    /**
     * Worker ads use the men_power_ scripts. Create and update are both JSON-only, and the update
     * goes to men_power_update.php rather than an _edit_submit script.
     */
    @Headers("Accept: application/json")
    @POST("men_power_post.php")
    suspend fun postWorkerAd(@Body body: JsonObject): ReturnedData

    @Headers("Accept: application/json")
    @POST("men_power_edit.php")
    suspend fun getWorkerAd(@Body jsonObject: JsonObject): ArrayList<Worker_Model>

    @Headers("Accept: application/json")
    @POST("men_power_fetch.php")
    suspend fun getWorkerAds(@Body jsonObject: JsonObject): ArrayList<Worker_Model>

    @Headers("Accept: application/json")
    @POST("men_power_update.php")
    suspend fun updateWorkerPost(@Body body: JsonObject): ReturnedData

    @Headers("Accept: application/json")
    @POST("men_power_view.php")
    suspend fun postWorkerView(@Body jsonObject: JsonObject): ReturnedData

    @Headers("Accept: application/json")
    @POST("men_power_delete.php")
    suspend fun deleteWorkerPost(@Body body: JsonObject): ReturnedData


    /**
     * Farm ads use the shed_ scripts. Listing, edit fetch, view and delete are JSON, while create
     * and update are the multipart postCreateFarmAd and updateFarmAd.
     */
    @Headers("Accept: application/json")
    @POST("shed_fetch.php")
    suspend fun getFarmAds(@Body jsonObject: JsonObject): ArrayList<Farm_Model>

    @Headers("Accept: application/json")
    @POST("shed_edit.php")
    suspend fun getFarmAd(@Body jsonObject: JsonObject): ArrayList<Farm_Model>

    @Headers("Accept: application/json")
    @POST("shed_view.php")
    suspend fun postShedView(@Body jsonObject: JsonObject): ReturnedData

    @Headers("Accept: application/json")
    @POST("shed_delete.php")
    suspend fun deleteFarmPost(@Body body: JsonObject): ReturnedData

    /**
     * The accessory listing lives at accessories.php with no _fetch suffix; the other accessory
     * scripts follow the usual suffixes.
     */
    @Headers("Accept: application/json")
    @POST("accessories.php")
    suspend fun getAccessoriesAds(@Body jsonObject: JsonObject): ArrayList<PoultryEquipmentModel>

    @Headers("Accept: application/json")
    @POST("accessories_edit.php")
    suspend fun getAccessoriesAd(@Body jsonObject: JsonObject): ArrayList<PoultryEquipmentModel>

    @Headers("Accept: application/json")
    @POST("accessories_view.php")
    suspend fun postAccessoriesView(@Body jsonObject: JsonObject): ReturnedData

    @Headers("Accept: application/json")
    @POST("accessories_delete.php")
    suspend fun deleteAccessoriesPost(@Body jsonObject: JsonObject): ReturnedData

    /**
     * Each RequestBody is sent as a form part named by its annotation string, in parameter order.
     * Images go in the unnamed file array, so each MultipartBody.Part must carry its own name and
     * filename. Retrofit skips a null array and any null elements, so a post with no images still
     * forms a valid request.
     */
    @Multipart
    @POST("chicksBroiler_post.php")
    suspend fun createChickBroiler(
        @Part("user_id") user_id: RequestBody,
        @Part("category_id") category_id: RequestBody,
        @Part("hatchery_name") hatchery_name: RequestBody,
        @Part("enter_grade") enter_grade: RequestBody,
        @Part("chicks_quantity") chicks_quantity: RequestBody,
        @Part("city_id") city_id: RequestBody,
        @Part("province_id") province_id: RequestBody,
        @Part("ratetype") ratetype: RequestBody,
        @Part("rate") rate: RequestBody,
        @Part("less_on_cash") less_on_cash: RequestBody,
        @Part("chicks_delivery_date") chicks_delivery_date: RequestBody,
        @Part("address") address: RequestBody,
        @Part("phone_no") phone_no: RequestBody,
        @Part("date") date: RequestBody,
        @Part("lng") lng: RequestBody,
        @Part("lat") lat: RequestBody,
        @Part file: Array<MultipartBody.Part?>?
    ): ReturnedData

    /**
     * Same layout as createChickBroiler, plus hatchery_Breed and gender parts and minus the
     * ratetype and less_on_cash parts. The part name hatchery_Breed keeps its capital B on the
     * wire.
     */
    @Multipart
    @POST("chicksDomestic_post.php")
    suspend fun postCreateChickDomestic(
        @Part("user_id") user_id: RequestBody,
        @Part("category_id") category_id: RequestBody,
        @Part("hatchery_name") hatchery_name: RequestBody,
        @Part("hatchery_Breed") hatchery_Breed: RequestBody,
        @Part("gender") gender: RequestBody,
        @Part("enter_grade") enter_grade: RequestBody,
        @Part("chicks_quantity") chicks_quantity: RequestBody,
        @Part("city_id") city_id: RequestBody,
        @Part("province_id") province_id: RequestBody,
        @Part("rate") rate: RequestBody,
        @Part("chicks_delivery_date") chicks_delivery_date: RequestBody,
        @Part("address") address: RequestBody,
        @Part("phone_no") phone_no: RequestBody,
        @Part("date") date: RequestBody,
        @Part("lng") lng: RequestBody,
        @Part("lat") lat: RequestBody,
        @Part file: Array<MultipartBody.Part?>?
    ): ReturnedData

    /**
     * A second unnamed part for video follows the image array, and a null video part is left out.
     * The Kotlin parameter details is sent as the part named detail, because only the annotation
     * string reaches the server.
     */
    @Multipart
    @POST("domesticFarming_post.php")
    suspend fun createDomesticFarmingPost(
        @Part("user_id") user_id: RequestBody,
        @Part("category_id") category_id: RequestBody,
        @Part("gender") gender: RequestBody,
        @Part("breed") breed: RequestBody,
        @Part("weight") weight: RequestBody,
        @Part("age") age: RequestBody,
        @Part("quantity") quantity: RequestBody,
        @Part("ratetype") ratetype: RequestBody,
        @Part("rate") rate: RequestBody,
        @Part("city_id") city_id: RequestBody,
        @Part("province_id") province_id: RequestBody,
        @Part("phone_no") phone_no: RequestBody,
        @Part("address") address: RequestBody,
        @Part("date") date: RequestBody,
        @Part("lng") lng: RequestBody,
        @Part("lat") lat: RequestBody,
        @Part("detail") details: RequestBody,
        @Part file: Array<MultipartBody.Part?>?,
        @Part videoMultipartBody: MultipartBody.Part?
    ): ReturnedData

    /**
     * The shed post sends type, shed_story, capacity, rent, description and status parts alongside
     * the location and contact fields. Images and the optional video follow the same null-skipping
     * rules as createDomesticFarmingPost.
     */
    @Multipart
    @POST("shed_post.php")
    suspend fun postCreateFarmAd(
        @Part("user_id") user_id: RequestBody,
        @Part("category_id") category_id: RequestBody,
        @Part("type") type: RequestBody,
        @Part("shed_story") shed_story: RequestBody,
        @Part("capacity") capacity: RequestBody,
        @Part("rent") rent: RequestBody,
        @Part("description") description: RequestBody,
        @Part("city_id") city_id: RequestBody,
        @Part("province_id") province_id: RequestBody,
        @Part("phone_no") phone_no: RequestBody,
        @Part("address") address: RequestBody,
        @Part("date") date: RequestBody,
        @Part("status") status: RequestBody,
        @Part("lng") lng: RequestBody,
        @Part("lat") lat: RequestBody,
        @Part file: Array<MultipartBody.Part?>?,
        @Part videoMultipartBody: MultipartBody.Part?
    ): ReturnedData

    /**
     * Part names here drop the underscores (userid, categoryid, cityid, provinceid, phoneno) even
     * though the Kotlin parameters keep them, and there are no address, date or coordinate parts.
     * Renaming a parameter is harmless; changing an annotation string changes the field the server
     * reads.
     */
    @Multipart
    @POST("accessories_post.php")
    suspend fun createPoultryAccessoriesPost(
        @Part("userid") user_id: RequestBody,
        @Part("categoryid") category_id: RequestBody,
        @Part("item") item: RequestBody,
        @Part("quantity") quantity: RequestBody,
        @Part("isdelivered") isdelivered: RequestBody,
        @Part("rate") rate: RequestBody,
        @Part("ratetype") ratetype: RequestBody,
        @Part("cityid") city_id: RequestBody,
        @Part("provinceid") province_id: RequestBody,
        @Part("phoneno") phone_no: RequestBody,
        @Part("details") details: RequestBody,
        @Part file: Array<MultipartBody.Part?>?
    ): ReturnedData

    /**
     * The update form is createChickBroiler with a leading post_id part. Every other part name and
     * the file array are identical, so the two must be changed together.
     */
    @Multipart
    @POST("chicksBroiler_edit_submit.php")
    suspend fun updateChickBroiler(
        @Part("post_id") post_id: RequestBody,
        @Part("user_id") user_id: RequestBody,
        @Part("category_id") category_id: RequestBody,
        @Part("hatchery_name") hatchery_name: RequestBody,
        @Part("enter_grade") enter_grade: RequestBody,
        @Part("chicks_quantity") chicks_quantity: RequestBody,
        @Part("city_id") city_id: RequestBody,
        @Part("province_id") province_id: RequestBody,
        @Part("ratetype") ratetype: RequestBody,
        @Part("rate") rate: RequestBody,
        @Part("less_on_cash") less_on_cash: RequestBody,
        @Part("chicks_delivery_date") chicks_delivery_date: RequestBody,
        @Part("address") address: RequestBody,
        @Part("phone_no") phone_no: RequestBody,
        @Part("date") date: RequestBody,
        @Part("lng") lng: RequestBody,
        @Part("lat") lat: RequestBody,
        @Part file: Array<MultipartBody.Part?>?
    ): ReturnedData

    /**
     * Update counterpart of postCreateChickDomestic, with post_id as the first part.
     */
    @Multipart
    @POST("chicksDomestic_edit_submit.php")
    suspend fun updateDomesticChicks(
        @Part("post_id") post_id: RequestBody,
        @Part("user_id") user_id: RequestBody,
        @Part("category_id") category_id: RequestBody,
        @Part("hatchery_name") hatchery_name: RequestBody,
        @Part("hatchery_Breed") hatchery_Breed: RequestBody,
        @Part("gender") gender: RequestBody,
        @Part("enter_grade") enter_grade: RequestBody,
        @Part("chicks_quantity") chicks_quantity: RequestBody,
        @Part("city_id") city_id: RequestBody,
        @Part("province_id") province_id: RequestBody,
        @Part("rate") rate: RequestBody,
        @Part("chicks_delivery_date") chicks_delivery_date: RequestBody,
        @Part("address") address: RequestBody,
        @Part("phone_no") phone_no: RequestBody,
        @Part("date") date: RequestBody,
        @Part("lng") lng: RequestBody,
        @Part("lat") lat: RequestBody,
        @Part file: Array<MultipartBody.Part?>?
    ): ReturnedData

    /**
     * Update counterpart of createDomesticFarmingPost, with post_id first; images and video are
     * optional in the same way.
     */
    @Multipart
    @POST("domesticFarming_edit_submit.php")
    suspend fun updateDomesticFarmingAd(
        @Part("post_id") post_id: RequestBody,
        @Part("user_id") user_id: RequestBody,
        @Part("category_id") category_id: RequestBody,
        @Part("gender") gender: RequestBody,
        @Part("breed") breed: RequestBody,
        @Part("weight") weight: RequestBody,
        @Part("age") age: RequestBody,
        @Part("quantity") quantity: RequestBody,
        @Part("ratetype") ratetype: RequestBody,
        @Part("rate") rate: RequestBody,
        @Part("city_id") city_id: RequestBody,
        @Part("province_id") province_id: RequestBody,
        @Part("phone_no") phone_no: RequestBody,
        @Part("address") address: RequestBody,
        @Part("date") date: RequestBody,
        @Part("lng") lng: RequestBody,
        @Part("lat") lat: RequestBody,
        @Part("detail") details: RequestBody,
        @Part file: Array<MultipartBody.Part?>?,
        @Part videoMultipartBody: MultipartBody.Part?
    ): ReturnedData

    /**
     * Update counterpart of postCreateFarmAd, with post_id as the first part.
     */
    @Multipart
    @POST("shed_edit_submit.php")
    suspend fun updateFarmAd(
        @Part("post_id") post_id: RequestBody,
        @Part("user_id") user_id: RequestBody,
        @Part("category_id") category_id: RequestBody,
        @Part("type") type: RequestBody,
        @Part("shed_story") shed_story: RequestBody,
        @Part("capacity") capacity: RequestBody,
        @Part("rent") rent: RequestBody,
        @Part("description") description: RequestBody,
        @Part("city_id") city_id: RequestBody,
        @Part("province_id") province_id: RequestBody,
        @Part("phone_no") phone_no: RequestBody,
        @Part("address") address: RequestBody,
        @Part("date") date: RequestBody,
        @Part("status") status: RequestBody,
        @Part("lng") lng: RequestBody,
        @Part("lat") lat: RequestBody,
        @Part file: Array<MultipartBody.Part?>?,
        @Part videoMultipartBody: MultipartBody.Part?
    ): ReturnedData

    /**
     * Update counterpart of createPoultryAccessoriesPost, using the same underscore-free part
     * names. Here ratetype comes before rate, the reverse of the create call, which changes only
     * the order of the parts in the body.
     */
    @Multipart
    @POST("accessories_edit_submit.php")
    suspend fun updatePoultryAccessoriesPost(
        @Part("post_id") post_id: RequestBody,
        @Part("userid") user_id: RequestBody,
        @Part("categoryid") category_id: RequestBody,
        @Part("item") item: RequestBody,
        @Part("quantity") quantity: RequestBody,
        @Part("isdelivered") isdelivered: RequestBody,
        @Part("ratetype") ratetype: RequestBody,
        @Part("rate") rate: RequestBody,
        @Part("cityid") city_id: RequestBody,
        @Part("provinceid") province_id: RequestBody,
        @Part("phoneno") phone_no: RequestBody,
        @Part("details") details: RequestBody,
        @Part file: Array<MultipartBody.Part?>?
    ): ReturnedData
}
