<%@ page contentType="text/html; charset=UTF-8" %>
<!--panel-main!-->
<h1>${content.title}</h1>
<!--/panel-main!-->
