/*
 * Contract for finding the photo and storage paths, reporting free space, and saving a photo
 * object as JPG or PNG, optionally at a given path.
 */
package com.miletor.shared.services;

public interface StorageService {

    public enum Format {
        JPG,
        PNG
    }

    public String getPhotosPath();
    public String getStoragePath();
    public long getAvailableStorageSpace();
    public String storePhoto(Object photo);
    public String storePhoto(Object photo, Format format);
    public String storePhoto(Object photo, Format format, String path);

}
