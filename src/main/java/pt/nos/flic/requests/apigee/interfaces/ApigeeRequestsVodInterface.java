package pt.nos.flic.requests.apigee.interfaces;

import java.util.List;

import pt.nos.flic.domain.frontend.VodCatalogItem;

/**
 * A callback for VOD related requests
 * Used with service {@link pt.nos.flic.requests.apigee.ApigeeRequestsVod}
 */
public interface ApigeeRequestsVodInterface
{
    /**
     * Get the VOD root items callback
     * @param vodCatalogItems A list of {@link VodCatalogItem} objects
     */
    void GetVodRootItemsCallback (List<VodCatalogItem> vodCatalogItems);

    /**
     * Get the VOD package items callback
     * @param vodCatalogItems A list of {@link VodCatalogItem} objects
     */
    void GetVodPackageItemsCallback (List<VodCatalogItem> vodCatalogItems);

    /**
     * Get the VOD category items callback
     * @param vodCatalogItems A list of {@link VodCatalogItem} objects
     */
    void GetVodCategoryItemsCallback (List<VodCatalogItem> vodCatalogItems);
}
