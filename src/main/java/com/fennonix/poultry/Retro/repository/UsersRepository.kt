/*
 * Wraps one injected userServices object and gives the app one suspend function per server call:
 * lookup lists, ad create, update, delete and fetch for each ad category, rate tables and their
 * history, and posts such as like, favourite, view and sold. Most functions pass a Gson JsonObject
 * straight through and return the service's result untouched. The multipart create and update
 * functions instead split a model into text/plain RequestBody parts and add image and, for some,
 * video parts. No state is kept besides the service, and nothing is caught, so any exception
 * thrown by a userServices call reaches the caller. Because every member is suspend, callers must
 * run them from a coroutine or another suspend function.
 */
package com.fennonix.poultry.Retro.repository

import android.util.Log
import com.google.gson.JsonObject
import com.fennonix.poultry.ABroiler.MainBroilers_Model
import com.fennonix.poultry.BDomesticFarming.CreateDomesticFarmingAd_Model
import com.fennonix.poultry.BDomesticFarming.MainDomesticFarming_Model
import com.fennonix.poultry.CChicken.Broiler.ChickenBroiler_Model
import com.fennonix.poultry.CChicken.Broiler.CreateChickenBroilerAd_Model
import com.fennonix.poultry.CChicken.DomesticFarming.ChickenDomestic_Model
import com.fennonix.poultry.CChicken.DomesticFarming.CreateChickenDomesticAd_Model
import com.fennonix.poultry.DEggs.Chicken.LayerEgg_Model
import com.fennonix.poultry.DEggs.Domestic.DomesEgg_Model
import com.fennonix.poultry.EMore.Farm.CreateFarmAd_Model
import com.fennonix.poultry.EMore.Farm.Farm_Model
import com.fennonix.poultry.EMore.PhoneDirectory.PhoneDirectory_Model
import com.fennonix.poultry.EMore.PoultryEquipment.CreatePoultryEquipmentModel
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
import com.fennonix.poultry.Retro.api.requests.UserServices
import com.fennonix.poultry.accessoriesId
import com.fennonix.poultry.broilerCategoryId
import com.fennonix.poultry.chicksBroilerCategoryId
import com.fennonix.poultry.chicksDomesticCategoryId
import com.fennonix.poultry.domesticEggCategoryId
import com.fennonix.poultry.domesticFarmingCategoryId
import com.fennonix.poultry.farmCategoryId
import com.fennonix.poultry.layerEggCategoryId
import com.fennonix.poultry.phoneBookId
import com.fennonix.poultry.workerCategoryId
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Holds only the constructor-injected userServices, so one instance can be shared by any number of
 * callers without coordination here; swapping the service (for example a fake in tests) changes
 * every call below at once.
 */
class UsersRepository(private val userServices: UserServices) {

    /**
     * Returns the service's list as is; an empty list is passed on unchanged and no caching
     * happens, so each call hits userServices again.
     */
    suspend fun repoGetListUsers() : List<UsersResponse> {
        return userServices.listUsers()
    }

    /**
     * getCityList and getWebCityList both return CityModel lists but call two different service
     * methods, so callers pick the source by which of the two they call.
     */
    suspend fun getCityList() : List<CityModel>{
        return userServices.cityList()
    }

    suspend fun getWebCityList() : List<CityModel>{
        return userServices.getWebCityList()
    }

    /**
     * Province and division lists are fetched independently; nothing here links a division or city
     * to its province, so any filtering is left to the caller.
     */
    suspend fun getProvinceList() : List<ProvinceModel>{
        return userServices.provinceList()
    }

    suspend fun getDivisionList() : List<DivisionModel>{
        return userServices.divisionList()
    }

    /**
     * Unlike the other lookups this returns a mutable ArrayList, exactly as the service declares
     * it, so callers may change the list they receive.
     */
    suspend fun getServicesList() : ArrayList<ServicesModel>{
        return userServices.getServices()
    }

    /**
     * Plain pass-through; the returned list is whatever userServices yields, with no sorting or
     * filtering applied.
     */
    suspend fun getHowToUseVideoList() : List<HowToUse_Model>{
        return userServices.getHowToUseVideoList()
    }

    suspend fun getBannerList() : List<BannerModel>{
        return userServices.getBannerList()
    }
    /**
     * The JsonObject is forwarded without checks, so the caller must build every key the server
     * expects; the ReturnedData reply is returned unread.
     */
    suspend fun postUserDetail(jsonObject: JsonObject) : ReturnedData{
        return userServices.postUserDetail(jsonObject)
    }
    /**
     * Same pass-through pattern as postUserDetail, but against a separate service endpoint; no
     * local state is cleared here after the call.
     */
    suspend fun postDeleteUser(jsonObject: JsonObject) : ReturnedData{
        return userServices.postDeleteUser(jsonObject)
    }

    /**
     * Despite the generic name, this creates a broiler ad by calling createBroilerPost;
     * broilerPostUpdate further down is its update counterpart.
     */
    suspend fun repoPostValue(obj: JsonObject): ReturnedData {
        return userServices.createBroilerPost(obj)
    }
    /**
     * The delete functions from here to deleteDomesticFarmingPost each map one to one onto the
     * same-named service method, so the ad category is chosen by which function is called, not by
     * any field in obj.
     */
    suspend fun deleteBroilerPost(obj: JsonObject): ReturnedData{
        return userServices.deleteBroilerPost(obj)
    }
    suspend fun deleteFarmPost(obj: JsonObject): ReturnedData{
        return userServices.deleteFarmPost(obj)
    }
    suspend fun deleteChicksBroilerPost(obj: JsonObject): ReturnedData{
        return userServices.deleteChicksBroilerPost(obj)
    }
    suspend fun deleteDomesticChickPost(obj: JsonObject): ReturnedData{
        return userServices.deleteDomesticChickPost(obj)
    }
    suspend fun deleteLayerEggPost(obj: JsonObject): ReturnedData{
        return userServices.deleteLayerEggPost(obj)
    }
    suspend fun deleteDomesticEggPost(obj: JsonObject): ReturnedData{
        return userServices.deleteDomesticEggPost(obj)
    }
    suspend fun deleteWorkerPost(obj: JsonObject): ReturnedData{
        return userServices.deleteWorkerPost(obj)
    }
    suspend fun deleteDomesticFarmingPost(obj: JsonObject): ReturnedData{
        return userServices.deleteDomesticFarmingPost(obj)
    }
    /**
     * Update for broiler ads sends a plain JsonObject, unlike the farm, chick and domestic farming
     * updates, which go out as multipart parts with files.
     */
    suspend fun broilerPostUpdate(obj: JsonObject): ReturnedData {
        return userServices.broilerPostUpdate(obj)
    }

    /**
     * Layer egg ads are created and updated from JsonObject bodies only; no image parts are sent
     * by these calls.
     */
    suspend fun postCreateLayerEgg(jsonObject: JsonObject) : ReturnedData{
        return userServices.createLayerEgg(jsonObject)
    }

    suspend fun updateLayerEggPost(jsonObject: JsonObject) : ReturnedData{
        return userServices.updateLayerEggPost(jsonObject)
    }

    /**
     * Domestic egg updates also go as a bare JsonObject; postCreateDomesticEgg further down is the
     * matching create call.
     */
    suspend fun updateDomesticEggPost(jsonObject: JsonObject) : ReturnedData{
        return userServices.updateDomesticEggPost(jsonObject)
    }

    /**
     * Worker ads use JsonObject bodies for both update here and create in postWorkerAd.
     */
    suspend fun updateWorkerPost(jsonObject: JsonObject) : ReturnedData{
        return userServices.updateWorkerPost(jsonObject)
    }

    /**
     * Builds a multipart farm ad: each model field becomes its own text/plain part, and the images
     * and optional video go as file parts. The arguments are positional, so their order must stay
     * in step with the parameter list of userServices.postCreateFarmAd.
     */
    suspend fun postCreateFarmAd(
                                 model: CreateFarmAd_Model,
                                 imagesMultipart : Array<MultipartBody.Part?>,
        videoMultipart: MultipartBody.Part?
    ): ReturnedData {
        // A text/plain part is built for each of the fifteen fields in turn; the named file and
        // videoMultipartBody arguments pin the last two to those service parameters whatever their
        // position, and a null video is passed on as null.
        return userServices.postCreateFarmAd(
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.user_id),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.category_id),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.type),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.shed_story),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.capacity),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.rent),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.description),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.city_id),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.province_id),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.phone_no),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.address),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.date),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.status),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.lng),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.lat),
            file = imagesMultipart,
            videoMultipartBody = videoMultipart
        )
    }

    /**
     * Same shape as postCreateFarmAd, but post_id is sent first as an extra text part so the
     * service can name the ad being updated; the other fifteen fields keep the create order.
     */
    suspend fun updateFarmAd(
        model: CreateFarmAd_Model,
        imagesMultipart: Array<MultipartBody.Part?>,
        videoMultipart: MultipartBody.Part?
    ): ReturnedData {
        // Sixteen text parts, post_id first, then the images array, which may hold null entries
        // since nothing here filters them out.
        return userServices.updateFarmAd(
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.post_id),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.user_id),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.category_id),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.type),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.shed_story),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.capacity),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.rent),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.description),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.city_id),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.province_id),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.phone_no),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.address),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.date),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.status),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.lng),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.lat),
            file = imagesMultipart,
            videoMultipartBody = videoMultipart
        )
    }

    /**
     * Builds a broiler chick ad as multipart text parts plus images only; this form takes no video
     * argument. The order of the sixteen fields must match userServices.createChickBroiler, since
     * only file is passed by name.
     */
    suspend fun postCreateChickBroiler(
        model: CreateChickenBroilerAd_Model,
        imagesMultipart: Array<MultipartBody.Part?>
    ): ReturnedData {
        // Each model field is wrapped unchanged as a text/plain part, so values such as rate or
        // chicks_quantity reach the server as the strings held in the model, with no parsing or
        // checks here.
        return userServices.createChickBroiler(
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.user_id),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.category_id),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.hatchery_name),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.enter_grade),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.chicks_quantity),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.city_id),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.province_id),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.ratetype),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.rate),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.less_on_cash),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.chicks_delivery_date),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.address),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.phone_no),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.date),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.lng),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.lat),
            file = imagesMultipart
        )
    }

    /**
     * Update counterpart of postCreateChickBroiler: post_id is prepended, and the remaining
     * sixteen parts keep the create order.
     */
    suspend fun updateCreateChickBroiler(
        model: CreateChickenBroilerAd_Model,
        imagesMultipart: Array<MultipartBody.Part?>
    ): ReturnedData {
        return userServices.updateChickBroiler(
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.post_id),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.user_id),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.category_id),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.hatchery_name),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.enter_grade),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.chicks_quantity),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.city_id),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.province_id),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.ratetype),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.rate),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.less_on_cash),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.chicks_delivery_date),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.address),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.phone_no),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.date),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.lng),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.lat),
            file = imagesMultipart
        )
    }

    /**
     * Builds a domestic chick ad as multipart; compared with the broiler chick form it adds
     * hatchery_Breed and gender and has no ratetype or less_on_cash parts.
     */
    suspend fun postCreateChickDomestic(
        model: CreateChickenDomesticAd_Model,
        imagesMultipart: Array<MultipartBody.Part?>
    ): ReturnedData {
        // Logs enter_grade at error level before the request is built; it has no effect on what is
        // sent.
        Log.e("112233", "grade: "+model.enter_grade)
        return userServices.postCreateChickDomestic(
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.user_id),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.category_id),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.hatchery_name),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.hatchery_Breed),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.gender),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.enter_grade),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.chicks_quantity),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.city_id),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.province_id),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.rate),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.chicks_delivery_date),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.address),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.phone_no),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.date),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.lng),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.lat),
            file = imagesMultipart
        )
    }

    /**
     * Update counterpart of postCreateChickDomestic: post_id comes first, then the same sixteen
     * fields in the same order, plus the images.
     */
    suspend fun updateDomesticChicks(
        model: CreateChickenDomesticAd_Model,
        imagesMultipart: Array<MultipartBody.Part?>
    ): ReturnedData {
        // Same enter_grade log line as the create path, written before the update request goes
        // out.
        Log.e("112233", "grade: "+model.enter_grade)
        return userServices.updateDomesticChicks(
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.post_id),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.user_id),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.category_id),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.hatchery_name),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.hatchery_Breed),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.gender),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.enter_grade),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.chicks_quantity),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.city_id),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.province_id),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.rate),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.chicks_delivery_date),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.address),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.phone_no),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.date),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.lng),
            RequestBody.create("text/plain".toMediaTypeOrNull(), model.lat),
            file = imagesMultipart
        )
    }

    /**
     * Domestic egg ads are created from a JsonObject with no image parts, unlike the chick and
     * farm ads above.
     */
    suspend fun postCreateDomesticEgg(obj: JsonObject): ReturnedData {
        return userServices.createDomesticEgg(obj)
    }

    /**
     * Worker ads are created from a JsonObject; updateWorkerPost and deleteWorkerPost are the
     * other calls for the same category.
     */
    suspend fun postWorkerAd(obj: JsonObject): ReturnedData {
        return userServices.postWorkerAd(obj)
    }

    /**
     * Builds a domestic farming ad as multipart: seventeen text parts from the model, then the
     * images and an optional video, all passed by position.
     */
    suspend fun repoCreateDomesticFarmingAd(model: CreateDomesticFarmingAd_Model,
                                            file: Array<MultipartBody.Part?>,
                                            videoMultipartBody: MultipartBody.Part?): ReturnedData {

        // Unlike the farm ad calls, file and videoMultipartBody are passed positionally here, so
        // they must stay the last two arguments, after detail, to line up with
        // createDomesticFarmingPost.
        return userServices.createDomesticFarmingPost(
            RequestBody.create("text/plain".toMediaTypeOrNull(),model.user_id),
            RequestBody.create("text/plain".toMediaTypeOrNull(),model.category_id),
            RequestBody.create("text/plain".toMediaTypeOrNull(),model.gender),
            RequestBody.create("text/plain".toMediaTypeOrNull(),model.breed),
            RequestBody.create("text/plain".toMediaTypeOrNull(),model.weight),
            RequestBody.create("text/plain".toMediaTypeOrNull(),model.age),
            RequestBody.create("text/plain".toMediaTypeOrNull(),model.quantity),
            RequestBody.create("text/plain".toMediaTypeOrNull(),model.ratetype),
            RequestBody.create("text/plain".toMediaTypeOrNull(),model.rate),
            RequestBody.create("text/plain".toMediaTypeOrNull(),model.city_id),
            RequestBody.create("text/plain".toMediaTypeOrNull(),model.province_id),
            RequestBody.create("text/plain".toMediaTypeOrNull(),model.phone_no),
            RequestBody.create("text/plain".toMediaTypeOrNull(),model.address),
            RequestBody.create("text/plain".toMediaTypeOrNull(),model.date),
            RequestBody.create("text/plain".toMediaTypeOrNull(),model.lng),
            RequestBody.create("text/plain".toMediaTypeOrNull(),model.lat),
            RequestBody.create("text/plain".toMediaTypeOrNull(),model.detail),
            file,
            videoMultipartBody
        )
    }

    /**
     * Update counterpart of repoCreateDomesticFarmingAd: post_id is prepended and the other
     * seventeen fields plus the files keep the create order.
     */
    suspend fun updateDomesticFarmingAd(
        model: CreateDomesticFarmingAd_Model,
        file: Array<MultipartBody.Part?>,
        videoMultipartBody: MultipartBody.Part?
    ): ReturnedData {

        // Eighteen text parts, post_id first, then images and the nullable video, with no check
        // that any part is present.
        return userServices.updateDomesticFarmingAd(
            RequestBody.create("text/plain".toMediaTypeOrNull(),model.post_id),
            RequestBody.create("text/plain".toMediaTypeOrNull(),model.user_id),
            RequestBody.create("text/plain".toMediaTypeOrNull(),model.category_id),
            RequestBody.create("text/plain".toMediaTypeOrNull(),model.gender),
            RequestBody.create("text/plain".toMediaTypeOrNull(),model.breed),
            RequestBody.create("text/plain".toMediaTypeOrNull(),model.weight),
            RequestBody.create("text/plain".toMediaTypeOrNull(),model.age),
            RequestBody.create("text/plain".toMediaTypeOrNull(),model.quantity),
            RequestBody.create("text/plain".toMediaTypeOrNull(),model.ratetype),
            RequestBody.create("text/plain".toMediaTypeOrNull(),model.rate),
            RequestBody.create("text/plain".toMediaTypeOrNull(),model.city_id),
            RequestBody.create("text/plain".toMediaTypeOrNull(),model.province_id),
            RequestBody.create("text/plain".toMediaTypeOrNull(),model.phone_no),
            RequestBody.create("text/plain".toMediaTypeOrNull(),model.address),
            RequestBody.create("text/plain".toMediaTypeOrNull(),model.date),
            RequestBody.create("text/plain".toMediaTypeOrNull(),model.lng),
            RequestBody.create("text/plain".toMediaTypeOrNull(),model.lat),
            RequestBody.create("text/plain".toMediaTypeOrNull(),model.detail),
            file,
            videoMultipartBody
        )
    }

    /**
     * Builds an accessories ad as multipart text parts plus images, with no video. The model uses
     * userid and phone rather than the user_id and phone_no fields used by the other models.
     */
    suspend fun repoCreatePoultryAccessoriesAd(model: CreatePoultryEquipmentModel,
                                               file: Array<MultipartBody.Part?>): ReturnedData {

        // Eleven text parts in order, with rate sent before ratetype; the order must match
        // createPoultryAccessoriesPost exactly, since every argument is positional.
        return userServices.createPoultryAccessoriesPost(
            RequestBody.create("text/plain".toMediaTypeOrNull(),model.userid),
            RequestBody.create("text/plain".toMediaTypeOrNull(),model.category_id),
            RequestBody.create("text/plain".toMediaTypeOrNull(),model.item),
            RequestBody.create("text/plain".toMediaTypeOrNull(),model.quantity),
            RequestBody.create("text/plain".toMediaTypeOrNull(),model.isdelivered),
            RequestBody.create("text/plain".toMediaTypeOrNull(),model.rate),
            RequestBody.create("text/plain".toMediaTypeOrNull(),model.ratetype),
            RequestBody.create("text/plain".toMediaTypeOrNull(),model.city_id),
            RequestBody.create("text/plain".toMediaTypeOrNull(),model.province_id),
            RequestBody.create("text/plain".toMediaTypeOrNull(),model.phone),
            RequestBody.create("text/plain".toMediaTypeOrNull(),model.details),
            file
        )
    }

    /**
     * Update counterpart for accessories ads, with post_id sent first.
     */
    suspend fun repoUpdatePoultryAccessoriesAd(model: CreatePoultryEquipmentModel,
                                               file: Array<MultipartBody.Part?>): ReturnedData {

        // Here ratetype comes before rate, the reverse of the create call, so each list must keep
        // matching its own service method's parameter order.
        return userServices.updatePoultryAccessoriesPost(
            RequestBody.create("text/plain".toMediaTypeOrNull(),model.post_id),
            RequestBody.create("text/plain".toMediaTypeOrNull(),model.userid),
            RequestBody.create("text/plain".toMediaTypeOrNull(),model.category_id),
            RequestBody.create("text/plain".toMediaTypeOrNull(),model.item),
            RequestBody.create("text/plain".toMediaTypeOrNull(),model.quantity),
            RequestBody.create("text/plain".toMediaTypeOrNull(),model.isdelivered),
            RequestBody.create("text/plain".toMediaTypeOrNull(),model.ratetype),
            RequestBody.create("text/plain".toMediaTypeOrNull(),model.rate),
            RequestBody.create("text/plain".toMediaTypeOrNull(),model.city_id),
            RequestBody.create("text/plain".toMediaTypeOrNull(),model.province_id),
            RequestBody.create("text/plain".toMediaTypeOrNull(),model.phone),
            RequestBody.create("text/plain".toMediaTypeOrNull(),model.details),
            file
        )
    }



    /**
     * The fetch pairs below each call two different service methods that share one model type, as
     * with broilerFetch here and broilerAd in getBroiler, so which server data comes back depends
     * on the function chosen, not on its return type.
     */
    suspend fun getBroilerAds(jsonObject: JsonObject): ArrayList<MainBroilers_Model> {
        return userServices.broilerFetch(jsonObject)
    }

    /**
     * Returns the same MainBroilers_Model list type as getBroilerAds, but through the broilerAd
     * service call.
     */
    suspend fun getBroiler(jsonObject: JsonObject): ArrayList<MainBroilers_Model> {
        return userServices.broilerAd(jsonObject)
    }

    /**
     * Chicken broiler pair: getChickenBroilerAds and getChickenBroiler map to the service methods
     * named ...Ads and ...Ad.
     */
    suspend fun getChickenBroilerAds(jsonObject: JsonObject): ArrayList<ChickenBroiler_Model> {
        return userServices.getChickenBroilerAds(jsonObject)
    }

    suspend fun getChickenBroiler(jsonObject: JsonObject): ArrayList<ChickenBroiler_Model> {
        return userServices.getChickenBroilerAd(jsonObject)
    }

    /**
     * Layer egg pair, following the same ...Ads and ...Ad mapping.
     */
    suspend fun getLayerEggAds(jsonObject: JsonObject): ArrayList<LayerEgg_Model> {
        return userServices.getLayerEggAds(jsonObject)
    }

    suspend fun getLayerEgg(jsonObject: JsonObject): ArrayList<LayerEgg_Model> {
        return userServices.getLayerEggAd(jsonObject)
    }

    /**
     * Domestic chick pair, using the same ...Ads and ...Ad mapping.
     */
    suspend fun getChickenDomesticAds(jsonObject: JsonObject): ArrayList<ChickenDomestic_Model> {
        return userServices.getChickenDomesticAds(jsonObject)
    }

    suspend fun getChickenDomestic(jsonObject: JsonObject): ArrayList<ChickenDomestic_Model> {
        return userServices.getChickenDomesticAd(jsonObject)
    }

    /**
     * Domestic egg pair; here the single form maps to a service method also named getDomesticEgg,
     * without the Ad suffix.
     */
    suspend fun getDomesticEggAds(jsonObject: JsonObject): ArrayList<DomesEgg_Model> {
        return userServices.getDomesticEggAds(jsonObject)
    }

    suspend fun getDomesticEgg(jsonObject: JsonObject): ArrayList<DomesEgg_Model> {
        return userServices.getDomesticEgg(jsonObject)
    }

    /**
     * Farm pair, mapped to getFarmAds and getFarmAd.
     */
    suspend fun getFarmAds(jsonObject: JsonObject): ArrayList<Farm_Model> {
        return userServices.getFarmAds(jsonObject)
    }
    suspend fun getFarm(jsonObject: JsonObject): ArrayList<Farm_Model> {
        return userServices.getFarmAd(jsonObject)
    }

    /**
     * Worker pair, mapped to getWorkerAds and getWorkerAd.
     */
    suspend fun getWorkerAds(jsonObject: JsonObject): ArrayList<Worker_Model> {
        return userServices.getWorkerAds(jsonObject)
    }
    suspend fun getWorker(jsonObject: JsonObject): ArrayList<Worker_Model> {
        return userServices.getWorkerAd(jsonObject)
    }

    /**
     * Domestic farming pair, mapped to domesticFetch and domesticAd, matching the broilerFetch and
     * broilerAd naming.
     */
    suspend fun getDomesticFarming(jsonObject: JsonObject): ArrayList<MainDomesticFarming_Model> {
        return userServices.domesticFetch(jsonObject)
    }

    suspend fun getDomestic(jsonObject: JsonObject): ArrayList<MainDomesticFarming_Model> {
        return userServices.domesticAd(jsonObject)
    }


    /**
     * Egg rate calls: the current rates and two history views, by city and by date, all return
     * EggRate_Model lists built from whatever filter keys the JsonObject carries.
     */
    suspend fun postEggRate(jsonObject: JsonObject) : ArrayList<EggRate_Model>{
        return userServices.postEggRate(jsonObject)
    }
    suspend fun postEggHistoryByCity(jsonObject: JsonObject) : ArrayList<EggRate_Model>{
        return userServices.postEggHistoryByCity(jsonObject)
    }
    suspend fun postEggHistoryByDate(jsonObject: JsonObject) : ArrayList<EggRate_Model>{
        return userServices.postEggHistoryByDate(jsonObject)
    }

    /**
     * Chicken rate calls mirror the egg rate trio in shape, returning ChickenRate_Model lists.
     */
    suspend fun postChickenRate(jsonObject: JsonObject) : ArrayList<ChickenRate_Model>{
        return userServices.postChickenRate(jsonObject)
    }
    suspend fun postChickenHistoryByCity(jsonObject: JsonObject) : ArrayList<ChickenRate_Model>{
        return userServices.postChickenHistoryByCity(jsonObject)
    }
    suspend fun postChickenHistoryByDate(jsonObject: JsonObject) : ArrayList<ChickenRate_Model>{
        return userServices.postChickenHistoryByDate(jsonObject)
    }

    /**
     * Broiler rate calls; getBroilerRateByDate forwards to postBroilerRateByDate even though its
     * own name starts with get.
     */
    suspend fun postBroilerRate(jsonObject: JsonObject) : ArrayList<BroilerRate_Model>{
        return userServices.postBroilerRate(jsonObject)
    }
    suspend fun getBroilerRateByDate(jsonObject: JsonObject) : ArrayList<BroilerRate_Model>{
        return userServices.postBroilerRateByDate(jsonObject)
    }

    /**
     * The remaining ReturnedData calls here pass the JsonObject through untouched; the caller owns
     * every key and must read the reply to learn the outcome.
     */
    suspend fun postCityUpdate(jsonObject: JsonObject) : ReturnedData{
        return userServices.postCityUpdate(jsonObject)
    }
    suspend fun postLikeUnlike(jsonObject: JsonObject) : ReturnedData{
        return userServices.postLikeUnlike(jsonObject)
    }
    suspend fun postFavoriteUnfavorite(jsonObject: JsonObject) : ReturnedData{
        return userServices.postFavoriteUnfavorite(jsonObject)
    }
    /**
     * Sends a view event to the service method that matches categoryId.
     */
    suspend fun postViewApi(jsonObject: JsonObject,categoryId: Int) : ReturnedData{
        // The branches are checked in order, so if two of the imported id constants held the same
        // value, only the first matching branch would run. An id that matches none of them falls
        // to the else branch, which sends the object to postFavoriteUnfavorite.
        return when(categoryId){
            broilerCategoryId -> userServices.postBroilerView(jsonObject)
            domesticFarmingCategoryId -> userServices.postDomesticView(jsonObject)
            chicksBroilerCategoryId -> userServices.postChicksBroilerView(jsonObject)
            chicksDomesticCategoryId -> userServices.postChicksDomesticView(jsonObject)
            layerEggCategoryId -> userServices.postEggLayerView(jsonObject)
            domesticEggCategoryId -> userServices.postEggDomesticView(jsonObject)
            workerCategoryId -> userServices.postWorkerView(jsonObject)
            farmCategoryId -> userServices.postShedView(jsonObject)
            accessoriesId -> userServices.postAccessoriesView(jsonObject)
            phoneBookId -> userServices.postPhoneBookView(jsonObject)
            else -> userServices.postFavoriteUnfavorite(jsonObject)
        }
    }

    /**
     * This is the only rate call that takes no argument; the city and date variants below take a
     * JsonObject filter instead.
     */
    suspend fun getMandiRate() : ArrayList<MandiRates_Model>{
        return userServices.getMandiRate()
    }

    suspend fun getMandiRateByCity(jsonObject: JsonObject) : ArrayList<MandiRates_Model>{
        return userServices.getMandiRateByCity(jsonObject)
    }

    suspend fun getMandiRateByDate(jsonObject: JsonObject) : ArrayList<MandiRates_Model>{
        return userServices.getMandiRateByDate(jsonObject)
    }
    /**
     * Phone directory entries are created and updated from JsonObject bodies through
     * createDirectory and updateDirectory, with no file parts.
     */
    suspend fun postPhoneDirectoryApi(jsonObject: JsonObject) : ReturnedData{
        return userServices.createDirectory(jsonObject)
    }
    suspend fun updatePhoneDirectoryApi(jsonObject: JsonObject) : ReturnedData{
        return userServices.updateDirectory(jsonObject)
    }

    /**
     * Despite the Api suffix, this calls getDirectoryAds, the list form; getPhoneDirectory below
     * calls getDirectoryAd.
     */
    suspend fun getPhoneDirectoryApi(jsonObject: JsonObject) : ArrayList<PhoneDirectory_Model>{
        return userServices.getDirectoryAds(jsonObject)
    }

    suspend fun getPhoneDirectory(jsonObject: JsonObject) : ArrayList<PhoneDirectory_Model>{
        return userServices.getDirectoryAd(jsonObject)
    }

    /**
     * Deletion for directory entries goes through its own endpoint and is not one of the delete
     * calls grouped earlier.
     */
    suspend fun deletePhoneDirectory(jsonObject: JsonObject) : ReturnedData{
        return userServices.deletePhoneDirectory(jsonObject)
    }

    /**
     * Accessories fetch calls getAccessoriesAds; getAccessories further down uses getAccessoriesAd
     * with the same model type.
     */
    suspend fun getAccessoriesApi(jsonObject: JsonObject) : ArrayList<PoultryEquipmentModel>{
        return userServices.getAccessoriesAds(jsonObject)
    }

    /**
     * Accessories delete sits here rather than with the other delete calls, but follows the same
     * JsonObject pass-through pattern.
     */
    suspend fun deleteAccessoriesPost(jsonObject: JsonObject) : ReturnedData{
        return userServices.deleteAccessoriesPost(jsonObject)
    }
    suspend fun getAccessories(jsonObject: JsonObject) : ArrayList<PoultryEquipmentModel>{
        return userServices.getAccessoriesAd(jsonObject)
    }

    /**
     * A single call for all categories; any category or post keys must be set in the JsonObject by
     * the caller.
     */
    suspend fun postIsSold(jsonObject: JsonObject) : ReturnedData{
        return userServices.postIsSold(jsonObject)
    }

    /**
     * History calls whose names differ from their targets: getCityHistory calls
     * getBroilerCityHistory and returns broiler rates.
     */
    suspend fun getCityHistory(jsonObject: JsonObject) : ArrayList<BroilerRate_Model>{
        return userServices.getBroilerCityHistory(jsonObject)
    }
    /**
     * Named post but calls getBChickenHistory, and returns chicken rate rows.
     */
    suspend fun postBChickenHistory(jsonObject: JsonObject) : ArrayList<ChickenRate_Model>{
        return userServices.getBChickenHistory(jsonObject)
    }

}
