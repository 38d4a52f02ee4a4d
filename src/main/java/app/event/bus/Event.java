package app.event.bus;

/**
 * 이벤트 버스로 전달되는 이벤트의 베이스 클래스
 */
public abstract class Event {}
