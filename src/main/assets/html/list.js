// news.htm, pmsg.htm, mmsg.htm: the list at listPath from the server, page by page; a tap opens the item
var page = 0;
function load() {
    var items = JSON.parse(androidApp.getServerData(listPath + "?page=" + page++) || "[]");
    items.forEach(function (item) {
        var li = document.createElement("li");
        li.textContent = item.title + " " + item.publishDate;
        li.onclick = function () {
            androidApp.showNewsMsg(JSON.stringify(item));
        };
        document.getElementById("list").appendChild(li);
    });
}
load();
