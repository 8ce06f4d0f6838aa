<?xml version="1.0" encoding="UTF-8"?>
<helpset version="2.0">
  <title>STAM-2 Klient - pomoc</title>
  <maps>
    <homeID>top</homeID>
    <mapref location="StamHelp/Map.jhm"/>
  </maps>
  <view>
    <name>TOC</name>
    <label>Spis treści</label>
    <type>javax.help.TOCView</type>
    <data>StamHelp/toc.xml</data>
  </view>
</helpset>
