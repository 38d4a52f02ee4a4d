package app.control;

/**
 * 마커 인터페이스
 */
public interface ActionMarker {

}
