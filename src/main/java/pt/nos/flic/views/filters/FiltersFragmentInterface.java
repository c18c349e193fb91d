/*
 * Host callbacks for the filters screen: a creation notice and requests to add, remove or replace
 * a Filter.
 */
package pt.nos.flic.views.filters;

import pt.nos.flic.domain.entities.Filter;

public interface FiltersFragmentInterface {

    //	
    //  Fragment events
    //

    public void FiltersFragmentCreated();

    //	
    //  Communication between fragments -> callbacks
    //

    public void FiltersAdd(Filter filter);
    public void FiltersRemove(Filter filter, boolean executeImmediately);
    public void FiltersReplace(Filter oldFilter, Filter newFilter);

}
