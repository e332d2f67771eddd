/*
 * Query criteria handed to CatalogAccess.query, declared as a group of accessors for each
 * criterion. Most criteria have a getter, a has-check, a setter and a delete method. The two
 * observation-date bounds have no delete method, and the result limit and sort direction have no
 * has-check.
 */
package alma.common.sourcecatalog;

import java.util.Date;

/**
 * Source catalog query parameters.  Note that all angle values are in degrees, frequency in Hz, 
 * flux in Jy, dates are in UTC. 
 */
public interface SourceCatalogQueryParameters {
    /**
     * Takes a boxed Integer, so unlike the double criteria it can carry null.
     */
    public Integer getMaxSources();
    public void setMaxSources(Integer maxResults);
  
    public String getName();
    public boolean hasName();
    public void setName(String name);
    public void deleteName();
  
    public boolean getSortAscending();
    public void setSortAscending(boolean sortAscending);

    /**
     * Getters for angles, radius, flux and frequency return primitive doubles, so an unset value
     * cannot be signalled by null and must be told apart through the matching has method.
     */
    public double getRightAscension();
    public boolean hasRightAscension();
    public void setRightAscension(double right_ascension);
    public void deleteRightAscension();

    public double getDeclination();
    public boolean hasDeclination();
    public void setDeclination(double declination);
    public void deleteDeclination();

    public double getRadius();
    public boolean hasRadius();
    public void setRadius(double radius);
    public void deleteRadius();
  
    public double getMinFlux();
    public boolean hasMinFlux();
    public void setMinFlux(double min_flux);
    public void deleteMinFlux();
  
    public double getMaxFlux();
    public boolean hasMaxFlux();
    public void setMaxFlux(double max_flux);
    public void deleteMaxFlux();
  
    public double getMinFrequency();
    public boolean hasMinFrequency();
    public void setMinFrequency(double min_frequency);
    public void deleteMinFrequency();
  
    public double getMaxFrequency();
    public boolean hasMaxFrequency();
    public void setMaxFrequency(double max_frequency);
    public void deleteMaxFrequency();

    public Date getEarliestObservation();
    public boolean hasEarliestObservation();
    public void setEarliestObservation(Date minVal);
    
    public Date getLatestObservation();
    public boolean hasLatestObservation();
    public void setLatestObservation(Date maxVal);
    
    public String getSortBy();
    public boolean hasSortBy();
    public void setSortBy(String sortBy);
    public void deleteSortBy();
}
